/*
 * Handles double-clicks in the cloud tree by dispatching on the type of the first selected
 * element. Cloud services are opened in a browser or activated, according to their kind (a storage
 * service expands once activated). Storage
 * manifests and cloud files go to the file-system handler, and workspace files open in an editor.
 * Anything else is offered first to the dev-service handler and then to an adapter. Afterwards the
 * viewer reselects the clicked element, except when activating an application platform service
 * fails.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import java.lang.reflect.InvocationTargetException;

import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.db.DBaasServiceDesc;
import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.profile.ApaasServiceDesc;
import oracle.eclipse.tools.cloud.profile.DatabaseServiceDesc;
import oracle.eclipse.tools.cloud.profile.JaasServiceDesc;
import oracle.eclipse.tools.cloud.profile.JavaServiceDesc;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.ManifestObject;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.dev.view.DcsDoubleClickHandler;
import oracle.eclipse.tools.cloud.ui.fileSystem.JavaServiceFileSystemOpenActionHandler;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wst.server.core.IServer;

public class CloudViewerDoubleClickHandler implements IDoubleClickListener
{
    private CommonViewer tableViewer;

    private OpenInBrowserActionDelegate openBrowserAction;

    public CloudViewerDoubleClickHandler(CommonViewer tableViewer, OpenInBrowserActionDelegate openBrowserAction)
    {
        this.tableViewer = tableViewer;
        this.openBrowserAction = openBrowserAction;
    }

    @Override
    public void doubleClick(DoubleClickEvent event)
    {
        // The cast assumes the viewer produces a tree selection; only the first element is
        // handled, even when several are selected.
        TreeSelection sel = (TreeSelection) event.getSelection();
        final Object element = sel.getFirstElement();

        if (element instanceof CloudService)
        {
            final CloudService sd = (CloudService) element;

            // Database services and plain CloudService instances open in a browser through the
            // shared action, and then only that node is refreshed.
            if (sd instanceof DatabaseServiceDesc || sd.getClass() == CloudService.class)
            {
                openBrowserAction.setSelection(element);
                openBrowserAction.run(null);
                tableViewer.refresh(sd);
            }
            else if (sd instanceof JavaServiceDesc)
            {
                // Activation returns the server it created, or null, in which case nothing more
                // happens here.
                final IServer serverCreated = ActivateActionDelegate.activate(sd);
                if (serverCreated != null)
                {
                    // refresh, expand and select the new server node after a delay
                    tableViewer.refresh(sd.connection());
                    // The job runs on the UI thread one second after the connection node was
                    // refreshed, then refreshes, expands and selects the new server child. Its
                    // selection replaces the reselection done at the end of doubleClick.
                    UIJob expandNodeJob = new UIJob("")
                    {
                        public IStatus runInUIThread(IProgressMonitor monitor)
                        {
                            tableViewer.refresh(serverCreated);
                            tableViewer.setExpandedElements(new Object[] { sd.connection(), serverCreated });
                            tableViewer.setSelection(new StructuredSelection(serverCreated));
                            return Status.OK_STATUS;
                        }
                    };
                    expandNodeJob.schedule(1000);
                }
            }
            else if (sd instanceof ApaasServiceDesc)
            {
                ApaasServiceDesc apaasService = (ApaasServiceDesc) sd;
                // A failed activation returns early and skips the final reselection.
                if (!ActivateActionDelegate.activateApaasService(apaasService))
                {
                    return;
                }
            }
            else if (sd instanceof DevServiceDesc)
            {
                final DevServiceDesc dcs = (DevServiceDesc) sd;
                // The service is marked activated first; its project list is fetched only when it
                // is not yet available.
                dcs.setActivated(true);
                if (!dcs.cloudProjects().available())
                {
                    try
                    {
                        IRunnableWithProgress op = new IRunnableWithProgress()
                        {
                            @Override
                            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                            {
                                dcs.cloudProjects().fetch(false, monitor);
                            }
                        };

                        // The dialog runs the fetch in a forked, cancelable thread and blocks
                        // until it ends. Any failure or cancellation is swallowed, and the node is
                        // refreshed and expanded either way.
                        new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, op);
                    }
                    catch (Exception e)
                    {
                    }
                }
                tableViewer.refresh(sd);
                tableViewer.setExpandedState(sd, true);
            }
            else if (sd instanceof DBaasServiceDesc)
            {

                final DBaasServiceDesc dbaasService = (DBaasServiceDesc) sd;
                ActivateActionDelegate.activateDbaasService(tableViewer, dbaasService);
            }
            else if (sd instanceof JaasServiceDesc)
            {

                final JaasServiceDesc jaasService = (JaasServiceDesc) sd;
                ActivateActionDelegate.activateJaasService(tableViewer, jaasService);

            }
            else if (sd instanceof StorageServiceDesc)
            {
                sd.setActivated(true);
                tableViewer.refresh(sd);
                tableViewer.setExpandedState(sd, true);
            }
        }
        else if (element instanceof ManifestObject)
        {
            // Manifests open in a dialog tied to the viewer's navigator.
            JavaServiceFileSystemOpenActionHandler.openStorageObjectManifestDialog(tableViewer.getCommonNavigator(), (ManifestObject) element);
        }
        else if (element instanceof FileFacade)
        {
            JavaServiceFileSystemOpenActionHandler.openCloudFile((FileFacade) element);
        }
        else if (element instanceof IFile)
        {
            try
            {
                // Workspace files open in the active page's editor for that file; an editor that
                // fails to start is only logged.
                IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), (IFile) element);
            }
            catch (PartInitException e)
            {
                CloudUiPlugin.log(e);
            }
        }
        else
        {
            // The dev-service handler gets the first chance. Only when it reports the click
            // unhandled is an IDoubleClickHandler adapter looked up, and with no adapter the click
            // does nothing.
            if (!DcsDoubleClickHandler.handleDoubleClick(tableViewer, element))
            {
                IDoubleClickHandler handler = AdapterManager.getDefault().getAdapter(element, IDoubleClickHandler.class);
                if (handler != null)
                {
                    handler.doubleClick(tableViewer, element);
                }
            }
        }

        // Reselects the clicked element after the refreshes above.
        tableViewer.setSelection(new StructuredSelection(element));
    }

}
