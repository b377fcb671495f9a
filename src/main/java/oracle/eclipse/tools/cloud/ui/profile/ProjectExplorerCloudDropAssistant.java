/*
 * Lets cloud resource facades be dropped into workspace folders in the project explorer.
 * validateDrop accepts a drop only on a container, only for a local selection transfer, and only
 * when every dragged element is a ResourceFacade. handleDrop resolves the target folder, using a
 * file's parent when a file is the target. It adapts that folder to a FolderFacade and each
 * dragged item to a ResourceFacade, and schedules a background copy job when at least one item was
 * collected.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.ui.fileSystem.JavaServiceFileSystemCopyJob;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.util.SetFactory;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;

public class ProjectExplorerCloudDropAssistant extends
		CommonDropAdapterAssistant {

	public ProjectExplorerCloudDropAssistant() {
		super();
	}

	@Override
	public IStatus validateDrop(Object target, int operation,
			TransferData transferType) {
		if (target instanceof IContainer
				&& LocalSelectionTransfer.getTransfer().isSupportedType(
						transferType)) {
			ISelection s = LocalSelectionTransfer.getTransfer()
					.getSelection();
			// A selection that is not structured gives an empty list, which passes the loop and
			// returns OK.
			List dndElementList = initializeLocalSelection(s);

			for (Object element : dndElementList) {
				if (!(element instanceof ResourceFacade)) {
					return Status.CANCEL_STATUS;
				}
			}
			return Status.OK_STATUS;
		}
		return Status.CANCEL_STATUS;
	}


    @Override
    public IStatus handleDrop( final CommonDropAdapter dropAdapter, final DropTargetEvent dropTargetEvent, final Object target )
    {
        IContainer container = null;

        if ( target instanceof IContainer ) {
            container = (IContainer) target;
        }
        else if ( target instanceof IFile ) {
            // Dropping onto a file copies into the folder that contains it.
            container = ( (IFile) target ).getParent();
        }

        if ( container != null ) {

            final IAdapterManager adapterManager = Platform.getAdapterManager();
            // The cast relies on the adapter returning a FolderFacade for workspace containers.
            final FolderFacade destination = (FolderFacade) adapterManager.getAdapter( container, ResourceFacade.class );

            final SetFactory<ResourceFacade> resources = SetFactory.start();

            // When the drop data is not a structured selection, nothing is collected, no job runs,
            // and OK is still returned.
            if ( dropTargetEvent.data instanceof IStructuredSelection ) {
                for ( Iterator<?> itr = ( (StructuredSelection) dropTargetEvent.data ).iterator(); itr.hasNext(); ) {
                    resources.add( adapterManager.getAdapter( itr.next(), ResourceFacade.class ) );
                }
            }

            if ( resources.size() != 0 ) {
                // The copy runs asynchronously, so handleDrop returns OK before the job finishes
                // or reports any error.
                new JavaServiceFileSystemCopyJob( resources.result(), destination, null ).schedule();
            }
        }

        return Status.OK_STATUS;
    }

	@SuppressWarnings("rawtypes")
	private List initializeLocalSelection(ISelection s) {
		if (!(s instanceof IStructuredSelection)) {
			return Collections.EMPTY_LIST;
		}
		return ((IStructuredSelection) s).toList();
	}

}
