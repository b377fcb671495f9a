/*
 * Texts of the developer cloud tree.
 */
package oracle.eclipse.tools.cloud.ui.dev.view;

public class Messages
{
    public static String viewInitializing = "Initializing...";
}
