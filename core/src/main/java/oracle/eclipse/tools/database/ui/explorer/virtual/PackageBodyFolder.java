/*
 * The folder of a PL/SQL package's body in the database explorer.
 */
package oracle.eclipse.tools.database.ui.explorer.virtual;

public class PackageBodyFolder {
}
