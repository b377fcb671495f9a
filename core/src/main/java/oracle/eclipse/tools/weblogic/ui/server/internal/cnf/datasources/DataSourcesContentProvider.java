/*
 * The base of the content providers that list a server's data sources under the server.
 */
package oracle.eclipse.tools.weblogic.ui.server.internal.cnf.datasources;

import org.eclipse.jface.viewers.ITreeContentProvider;

public abstract class DataSourcesContentProvider implements ITreeContentProvider {
}
