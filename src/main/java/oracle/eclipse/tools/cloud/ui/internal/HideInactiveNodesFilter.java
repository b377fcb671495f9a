/*
 * The Cloud view's navigator filter oracle.eclipse.tools.cloud.ui.hideInactiveNodesFilter, switched
 * by ToggleInactiveElementsActionHandler: it hides the nodes that can be activated but are not
 * (services, developer cloud projects, project services, built-in queries).
 */
package oracle.eclipse.tools.cloud.ui.internal;

import oracle.eclipse.tools.cloud.common.ActivationStateFilter;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class HideInactiveNodesFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return !(element instanceof ActivationStateFilter) || ((ActivationStateFilter) element).isActivated();
	}
}
