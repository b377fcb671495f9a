package oracle.eclipse.tools.cloud.ui.internal;

import java.util.HashSet;
import java.util.Set;

import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.profile.CloudViewActionHandler;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.internal.navigator.filters.UpdateActiveFiltersOperation;
import org.eclipse.ui.navigator.ICommonFilterDescriptor;
import org.eclipse.ui.navigator.INavigatorContentService;

public class ToggleInactiveElementsActionHandler
		extends
		CloudViewActionHandler {

	private static final String HIDE_INACTIVE_CLOUD_NODE_ID = "oracle.eclipse.tools.cloud.ui.hideInactiveNodesFilter";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		CloudProfileView cloudView = findCloudProfileView();

		final Set<String> filterIds = getEnabledFilters();
		
		Command command = event.getCommand();
		// toggleCommandState flips the stored toggle state and returns the value it held before
		// the flip, so true means the filter was on and is now being turned off.
		boolean originalValue = HandlerUtil.toggleCommandState(command);
		
		if (originalValue) {
		    filterIds.remove(HIDE_INACTIVE_CLOUD_NODE_ID);
		} else {
		    filterIds.add(HIDE_INACTIVE_CLOUD_NODE_ID);
		}
		// The operation replaces the whole set of active filters, so every other active filter id
		// has to be passed along with this one.
		UpdateActiveFiltersOperation updateFilters = new UpdateActiveFiltersOperation(
		                cloudView.getCommonViewer(), filterIds.toArray(new String[filterIds.size()]));
		updateFilters.execute(null, null);
		return null;

	}

	/**
	 * Returns the ids of the visible filter descriptors that are active as a fresh mutable set,
	 * which the caller is free to edit.
	 */
	private Set<String> getEnabledFilters() {
	    CloudProfileView cloudView = findCloudProfileView();
	    INavigatorContentService contentService =
	            cloudView.getCommonViewer().getCommonNavigator().getNavigatorContentService();
	    
		ICommonFilterDescriptor[] visibleFilters = contentService.getFilterService().getVisibleFilterDescriptors();

		Set<String> filterIds = new HashSet<String>();
		for (int i = 0; i < visibleFilters.length; i++) {
			final String id = visibleFilters[i].getId();
			if (contentService.getFilterService().isActive(id))
				filterIds.add(id);
		}

		return filterIds;
	}
}
