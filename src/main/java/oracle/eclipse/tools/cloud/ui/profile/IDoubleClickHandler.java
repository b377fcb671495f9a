/*
 * Callback contract for handling an object double-clicked in a CommonViewer.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import org.eclipse.ui.navigator.CommonViewer;

public interface IDoubleClickHandler {

	public void doubleClick(CommonViewer viewer, Object o);
}
