/*
 * Drives one Activate/Deactivate action in the cloud profile view, using the action's own label as
 * the toggle state that run() switches on. selectionChanged records the selected tree element and
 * path and sets the label to match that element's current state. run then sends doActivate or
 * doDeactivate down a per-type branch: connect a Java, JCS, Application Container or DBaaS service
 * as an Eclipse server, turn on dev projects and their services, or tear them down again. Long
 * steps run in background jobs, while dialogs and viewer updates are pushed to the UI thread
 * through syncExec or a UIJob. The public static helpers are callable without an instance, but
 * they still reach the active workbench and the display.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.ActivateJavaServiceOp;
import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.CloudProfileUtils;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudSshTunnel;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.db.DBaasDTPUtils;
import oracle.eclipse.tools.cloud.db.DBaasServiceDesc;
import oracle.eclipse.tools.cloud.dev.BuildService;
import oracle.eclipse.tools.cloud.dev.BuiltInQuery;
import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.dev.CloudProjectService;
import oracle.eclipse.tools.cloud.dev.CloudProjectServices;
import oracle.eclipse.tools.cloud.dev.CloudRepositoryNode;
import oracle.eclipse.tools.cloud.dev.DevCloudCore;
import oracle.eclipse.tools.cloud.dev.DevCloudProjects;
import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.dev.GitRepoNode;
import oracle.eclipse.tools.cloud.dev.GitRepos;
import oracle.eclipse.tools.cloud.dev.ScmService;
import oracle.eclipse.tools.cloud.dev.TaskService;
import oracle.eclipse.tools.cloud.profile.ApaasServiceDesc;
import oracle.eclipse.tools.cloud.profile.JaasServiceDesc;
import oracle.eclipse.tools.cloud.profile.JavaServiceDesc;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.dev.view.DevCloudUiUtil;
import oracle.eclipse.tools.cloud.ui.jaas.NewJaasInstanceWizard;
import oracle.eclipse.tools.weblogic.WebLogicServerUtil;
import oracle.eclipse.tools.weblogic.WebLogicServerVersion;
import oracle.eclipse.tools.weblogic.server.IJ2EEDeploymentHelper;
import oracle.eclipse.tools.weblogic.server.IWlsJMXHelper;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServer;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServerBehaviour;

import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireWizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.core.internal.ServerWorkingCopy;
import org.osgi.framework.Bundle;

/**
 * Holds the current selection between selectionChanged and run, so one delegate instance serves
 * one view action.
 */
public class ActivateActionDelegate implements IViewActionDelegate
{
    /**
     * The two labels double as state: run compares the action text to ACTIVATE, and every branch
     * that finishes flips the text to the other label.
     */
    protected static final String ACTIVATE = "Activate"; //$NON-NLS-1$
    protected static final String DEACTIVATE = "Deactivate"; //$NON-NLS-1$
    
    /**
     * Set by selectionChanged or setSelection. Every activate and deactivate branch reads this
     * field again at run time, not a copy.
     */
    protected Object element = null;
    /**
     * Only selectionChanged sets this. Activating a JavaServiceDesc casts its first segment to
     * CloudConnection, so a selection must have arrived through selectionChanged first.
     */
    protected TreePath path = null;
    /**
     * Stays null unless init received a CloudProfileView. Most branches dereference it without a
     * check.
     */
    protected CloudProfileView cloudView = null;
    
    /**
     * Created lazily on the first successful DBaaS activation and then reused, so detach in
     * doDeactivate removes the same instance that was attached. Its handler reads the element
     * field at event time, not the service it was attached to.
     */
    private Listener dbaasListener = null;
    
    public void run(IAction action)
    {
        // Any text other than ACTIVATE, including DEACTIVATE, takes the deactivate path.
        if (action.getText().equals(ACTIVATE)) 
        {
           doActivate(action);
        } 
        else 
        {
           doDeactivate(action);
        }
        
        
    }

    public void doActivate(IAction action)  
    {
        if (element != null)
        {
            // Java service activation runs as a user-visible workspace job. The early return below
            // skips the common label flip at the end, because the label is set in the delayed UI
            // job only once a server exists.
            if (element instanceof JavaServiceDesc) 
            {
                String jcsName = ((CloudService) element).getName();
                Job activateServerJob = new WorkspaceJob("Activating Java Cloud Service "+jcsName) //$NON-NLS-1$
                {
                    @Override
                    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException 
                    {
                        // Hides the Servers view before activate() may open a wizard or create a
                        // server.
                        closeServerView();
                        final IServer serverCreated = activate((CloudService) element);
                        
                        // A null server means the wizard was cancelled or no server was produced,
                        // so the label stays Activate.
                        if (serverCreated == null) 
                        {
                            return Status.CANCEL_STATUS;
                        }
                        
                        final CloudConnection connection = (CloudConnection) path.getFirstSegment();
                        // Viewer and action updates must run on the UI thread, so they go into a
                        // UIJob instead of running inside this workspace job.
                        UIJob expandNodeJob = new UIJob(""){ //$NON-NLS-1$
    
                            @Override
                            public IStatus runInUIThread(IProgressMonitor monitor) 
                            {
                                action.setText(DEACTIVATE);
                                cloudView.refresh(connection);
                                cloudView.refresh(serverCreated);
                                cloudView.setExpandedElements(new Object[]{connection, serverCreated});
                                cloudView.getCommonViewer().setSelection(new StructuredSelection(serverCreated));
                                
                                return Status.OK_STATUS;
                            }
                            
                        };
                        // Delayed by 1000 ms, presumably so the new server can appear under the
                        // connection before it is refreshed, expanded and selected.
                        expandNodeJob.schedule(1000);
                        
                        return Status.OK_STATUS;
                    }
                };
                activateServerJob.setUser(true);
                activateServerJob.schedule();
                return;
            }
            else if (element instanceof JaasServiceDesc) 
            {
                JaasServiceDesc jaasService = (JaasServiceDesc)element;
                
                // On failure the method returns before the final label flip. On success the JCS
                // server is created later by a background job, yet the label still changes to
                // Deactivate right away.
                if (! activateJaasService(cloudView.getCommonViewer(), jaasService))
                {
                    return;
                }
            }
            else if (element instanceof ApaasServiceDesc) 
            {
                ApaasServiceDesc apaasService = (ApaasServiceDesc)element;
                // Returns false when no server was created or the reflective call failed. Either
                // way the label stays Activate.
                if (! activateApaasService(apaasService))
                {
                    return;
                }
            }
            else if (element instanceof DBaasServiceDesc) 
            {
                DBaasServiceDesc dbaasService = (DBaasServiceDesc)element;
                // setActivated can leave the service inactive, so the outcome is read back and the
                // listener is attached only on success.
                if (! activateDbaasService(cloudView.getCommonViewer(), dbaasService))
                {
                    return;
                }
                if (dbaasListener == null)
                {
                    dbaasListener = new Listener(){
    
                        // Keeps the label in line with later changes to the database's activation,
                        // for example one made elsewhere after this activation.
                        @Override
                        public void handle(Event event) {
                            if (element instanceof DBaasServiceDesc)
                            {
                                DBaasServiceDesc dbService = (DBaasServiceDesc)element;
                                if (! dbService.isActivated())
                                {
                                    action.setText(ACTIVATE);
                                }
                                else
                                {
                                    action.setText(DEACTIVATE);
                                }
                            }
                        }
                        
                    };
                }
                // Attaches the shared listener to this service's database model. doDeactivate
                // detaches it from the same object.
                dbaasService.getOracleDatabase().attach(dbaasListener);
            }
            else if (element instanceof DevServiceDesc) 
            {
                final DevServiceDesc dcs = (DevServiceDesc)element;
                // The flag is set before fetching so the viewer shows the service as active even
                // if the project fetch fails.
                dcs.setActivated(true);
                
                // The project list is fetched only the first time. Later activations reuse the
                // cached content.
                if (! dcs.cloudProjects().available())
                {
                    try
                    {
                        IRunnableWithProgress op = new IRunnableWithProgress(){

                            @Override
                            public void run(IProgressMonitor monitor)  
                                    throws InvocationTargetException, InterruptedException 
                            {
                                dcs.cloudProjects().fetch(false, monitor);
                            }
                        };
                        // fork=true runs the fetch off the UI thread, and cancelable=true lets the
                        // user stop it from the dialog.
                        new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, op);  
                    }
                    catch(Exception e)
                    {
                        
                    }
                }
                cloudView.refresh(dcs);   
                cloudView.getViewer().setExpandedState(dcs, true);
            }
            else if (element instanceof CloudProject)
            {
                CloudProject cp = (CloudProject)element;
                cp.setActivated(true);
                // Loads the project's services before refreshing, so that expanding the node shows
                // its children.
                cp.projectServices().fetch(false);
                cloudView.getViewer().refresh(cp);
                cloudView.getViewer().setExpandedState(cp, true);
                action.setText(DEACTIVATE);
                
                // Makes the same refetch call on the parent project list as
                // deactivateCloudProject, so both directions end with the list re-read.
                cp.getDevServiceDesc().cloudProjects().fetch(true, null);
                  
            }
            else if (element instanceof BuildService)
            {
                BuildService cps = (BuildService)element;
                cps.setActivated(true);
                cloudView.refresh(cps); 
                cloudView.getViewer().setExpandedState(cps, true);
                action.setText(DEACTIVATE);
            }
            else if (element instanceof TaskService)
            {
                TaskService ts = (TaskService)element;
                // setActivated may not take effect. The error text below says this happens when a
                // task repository with the same URL already exists, so the flag is read back.
                ts.setActivated(true);
                if (! ts.isActivated())
                {
                    String message = "Cannot activate the Tasks service. A task repository with same URL already exists.";
                    MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", message);
                    System.out.println();
                    return;
                }
                // Sets Deactivate here only when the service has built-in queries. The common
                // label flip at the end sets it in either case.
                List<BuiltInQuery> list = ts.getBuiltInQueries();
                BuiltInQuery[] pq = list.toArray(new BuiltInQuery[0]);
                if (pq.length > 0)
                {
                    action.setText(DEACTIVATE);
                }
                cloudView.refresh(ts); 
                cloudView.getViewer().setExpandedState(ts, true);
            }
            else if (element instanceof BuiltInQuery)
            {
                BuiltInQuery bq = (BuiltInQuery)element;
                bq.setActivated(true);
                // A query has no node of its own to refresh, so the parent task service is
                // refreshed to redraw it.
                cloudView.refresh(bq.getTaskService()); 
            }
            else if (element instanceof StorageServiceDesc)
            {
                ((StorageServiceDesc)element).setActivated(true);
                cloudView.refresh(element);
                cloudView.getViewer().setExpandedState(element, true);
            }
            else if (element instanceof GitRepoNode)
            {
                GitRepoNode gitRepo = (GitRepoNode)element;
                
                // A null result means no local repository exists for this cloud repo yet, so
                // activating means cloning it.
                RepositoryNode gitLocal = DevCloudCore.createRepositoryNode(gitRepo);
                if (gitLocal == null)
                {
                    try
                    {
                        DevCloudUiUtil.cloneGitRepo(gitRepo);
                    }
                    catch(Exception e)
                    {
                        CloudUiPlugin.log(e);
                        CloudUiPlugin.promptError("Error cloning Git repository.");
                    }
                    // Returns whether the clone succeeded or failed, leaving the label unchanged.
                    // Only an already-local repository reaches the Deactivate flip below.
                    return;
                }
                
            }
            // Shared label flip for the branches that did not return early, and for element types
            // with no branch of their own.
            action.setText(DEACTIVATE);
        }
    }

    /*
     * Activate a DBaaS service and expand it in the viewer.
     * Returns whether the service ended up activated.
     */
    public static boolean activateDbaasService(CommonViewer commonViewer, DBaasServiceDesc dbaasService)
    {
        // The viewer is expanded and refreshed even if activation did not stick. The caller gets
        // the real outcome from the return value.
        dbaasService.setActivated(true);
        commonViewer.setExpandedState(dbaasService, true);
        commonViewer.refresh(dbaasService);
        
        return dbaasService.isActivated();
    }

    /**
     * Returns true at once when no JCS server exists. Otherwise it returns the user's Yes/No
     * answer, and Yes means the existing instances may be deleted.
     */
    private static boolean checkConflictingJcsInstance()
    {
        Set<IServer> jcsServers = WebLogicServerUtil.getJcsInstances();
        if (jcsServers.size() > 0)
        {
            return MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Warning", "Only one instance of Java Cloud Service can be activated at a time. Do you want to deactivate the existing instance ? ");
        }
        return true;
    }
    
    /**
     * Activate selected application container service
     * @param apaasService the service to activate
     * @return true if a server was created for the service
     */
    public static boolean activateApaasService(final ApaasServiceDesc apaasService)
    {
        try
        {
            // Looks up the profile view from the active perspective, because this static method
            // has no delegate instance and so no cloudView field.
            CommonViewer cloudView = CloudProfileView.getFromActivePerspective().getCommonViewer();
            closeServerView();
            // The activator lives in a separate bundle and is loaded by reflection. If the bundle
            // is absent, getBundle returns null and the resulting exception ends up in the catch
            // below, which returns false.
            final Bundle bundle = Platform.getBundle("oracle.eclipse.tools.cloud.apaas");   //$NON-NLS-1$
            final Class<?> cl = bundle.loadClass("oracle.eclipse.tools.cloud.apaas.ApaasServiceActivator"); //$NON-NLS-1$
            final Method m = cl.getMethod("createServer", ApaasServiceDesc.class, IProgressMonitor.class); //$NON-NLS-1$
            // createServer is static, so the receiver is null. It runs synchronously with a
            // NullProgressMonitor, which means no progress or cancellation reaches the user.
            IServer server = (IServer)m.invoke(null, apaasService, new NullProgressMonitor());
            if (server == null)
            {
                return false;
            }
            
            // Refreshes the connection node so the new server shows up before it is expanded and
            // selected.
            cloudView.refresh(apaasService.connection());
            cloudView.setExpandedElements(new Object[]{apaasService.connection(), server});
            cloudView.setSelection(new StructuredSelection(server));
            return true;
        }
        catch (Exception e)
        {
            CloudPlugin.logWarning(String.format("Failed to activating Application Container service"), e);
            return false;
        }
    }

    private static void closeServerView()
    {
        // syncExec blocks the caller until the UI thread has hidden the view. That lets background
        // jobs call this and rely on the view being closed afterwards.
        Display.getDefault().syncExec(new Runnable()
        {
            @Override
            public void run()
            {
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                
                IViewPart serverView = page.findView("org.eclipse.wst.server.ui.ServersView");
                // Does nothing when the Servers view is not open on the active page.
                if( serverView != null )
                    page.hideView(serverView);
            }
        });
    }

    /*
     *  Activate jaas instance.
     */
    public static boolean activateJaasService(final CommonViewer cloudView, final JaasServiceDesc jaasService)
    {     
        IJaasInstanceConfig jaasCfg = jaasService.getJaasConfig();
        // Rejects the service before any change when it has no JCS config or is not running.
        if (jaasCfg == null || ! jaasService.isRunning())
        {
            MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "Failed to activate Java Cloud Service "+jaasService.getName()+"\nThe Java Cloud Service instance is not running."); //$NON-NLS-1$ //$NON-NLS-2$ 
            return false;
        }
        
        closeServerView();

        // Matched by prefix against the installed runtimes. For example, a service reporting
        // 12.1.3.0.0 matches a runtime detected as 12.1.3. The first matching runtime wins.
        String jcsWlsVersion = jaasCfg.getWlsVersion().content();

        List<IRuntime> wls = WebLogicServerUtil.getWebLogicRuntimes();
        for (IRuntime rt : wls)
        {
            File path = rt.getLocation().toFile();
            
            WebLogicServerVersion ver = WebLogicServerVersion.detect(path);
            if (ver != null && jcsWlsVersion.startsWith(ver.toString()))
            {
                // Runtimes whose version cannot be detected are skipped. If none match, the config
                // keeps whatever WebLogic location it already had.
                jaasCfg.setWeblogicLocation(path.getAbsolutePath());
                break;
            }
        }
        // The WebLogic location has already been written to the config by now, so declining here
        // leaves that change in place.
        if (! checkConflictingJcsInstance())
        {
            return false;
        }
        
        // A one-element array lets the value be set inside the loop and passed on later. It is
        // only true when at least one server was deleted and the service version starts with
        // 10.3.6.
        final boolean[] needRestartWorkbench = new boolean[1];
        Set<IServer> jcsServers = WebLogicServerUtil.getJcsInstances();
        for (IServer server : jcsServers)
        {
            try
            {
                // Deletes every existing JCS server, since only one may be active. Each deletion
                // that fails is logged and the loop continues.
                server.delete();
                needRestartWorkbench[0]= jcsWlsVersion.startsWith("10.3.6")? true : false; //$NON-NLS-1$
            }
            catch (CoreException e)
            {
                CloudPlugin.logError(new StringBuilder().append("Error deactivating JCS server: + ").append(server.getName()).toString(), e); //$NON-NLS-1$
            }
        }
           
        NewJaasInstanceWizard wzd = new NewJaasInstanceWizard(jaasService);
        WizardDialog dlg = new WizardDialog(Display.getDefault().getActiveShell(), wzd);
        // If the user cancels the wizard, false is returned even though the earlier servers were
        // already deleted.
        if (dlg.open() != WizardDialog.OK)
        {
            return false;
        }
        
        return createJcsServerInstance(cloudView, jaasService, jaasCfg, needRestartWorkbench[0]);
    }

    /**
     * Returns true as soon as the ActivateJob is scheduled, so success here means the job started,
     * not that the server exists yet.
     */
    private static boolean createJcsServerInstance(final CommonViewer cloudView, final JaasServiceDesc jaasService, final IJaasInstanceConfig jaasCfg, final boolean needRestartWorkbench) 
    {
        Job job = new ActivateJob("Activating Java Cloud Service server instance", jaasCfg, jaasService, needRestartWorkbench, cloudView); //$NON-NLS-1$
        job.setUser(true);
        job.schedule();

        return true;
    }

    /**
     * Picks a deployment target for a JCS server in the background once the server has started. It
     * does not block the caller.
     */
    public static void updateDeploymentTarget(final JaasServiceDesc jaasService, final IServer server)
    {
        Job updateServerTargetJob = new Job("Updating Java Cloud Service deployment target"){ //$NON-NLS-1$

            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                final int MAX_RETRY = 30;
                int n = 0;

                // wait up to MAX_RETRY seconds for the server to start
                while (server.getServerState() != IServer.STATE_STARTED && n < MAX_RETRY)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    n++;
                }

                if (server.getServerState() != IServer.STATE_STARTED)
                {
                    return Status.CANCEL_STATUS;
                }

                // Servers without a WebLogic behaviour adapter are left unchanged and the job
                // reports OK.
                WeblogicServerBehaviour behaviour = server.getAdapter(WeblogicServerBehaviour.class);
                if (behaviour != null)
                {
                    IJ2EEDeploymentHelper deployHelper = behaviour.getPublisher();
                    try
                    {
                        // Loads the current target names before they are read with content()
                        // below.
                        behaviour.getDeploymentTargets().fetch(false, monitor);

                        IWlsJMXHelper jmxHelper = deployHelper.getWlsJMXHelper(); 
                        String admin = jmxHelper.getAdminServerName();

                        // target the first server that is not the admin server
                        for (Object serverName : behaviour.getDeploymentTargets().content())
                        {
                            // Skips the admin server. For example, with targets AdminServer and
                            // managed1 and admin AdminServer, the attribute becomes "managed1,"
                            // and the loop stops.
                            if (! serverName.equals(admin))
                            {
                                // The cast assumes the concrete Server class so that a working
                                // copy can be created and saved with saveAll.
                                IServerWorkingCopy swc = ((Server)server).createWorkingCopy();
                                swc.setAttribute("deployment_targets", serverName+","); //$NON-NLS-1$ //$NON-NLS-2$
                                swc.saveAll(true, monitor);
                                break;
                            }
                        }
                    }
                    catch (Exception e) 
                    {
                        // Any failure in fetching, JMX lookup or saving is turned into an error
                        // status that names the service.
                        String msg = new StringBuilder().append("Error connecting to Java Cloud Service ").append(jaasService.getName()).toString(); //$NON-NLS-1$
                        return CloudPlugin.createErrorStatus(msg, e);
                    } 
                }          
                return Status.OK_STATUS;
            }
        
        };
        updateServerTargetJob.schedule();
    }


    
    public void doDeactivate(final IAction action) 
    {
        if (element != null)
        {
            if (element instanceof BuildService)
            {
                BuildService buildSvc = (BuildService)element;
                buildSvc.setActivated(false); 
                action.setText(ACTIVATE);
                cloudView.refresh(buildSvc);
            }
            else if (element instanceof TaskService)
            {
                TaskService ts = (TaskService)element;
                // Finds the repository by the project service URL and the profile user, the same
                // key deactivateDevCloudProjectService uses.
                String dcsProjBaseUrl = ts.getProjectService().getUrl();
                String user = ts.getCloudProject().getProfile().getUser().content();
                TaskRepository taskRepo = DevCloudCore.findTaskRepository(dcsProjBaseUrl, user);
                // When no repository is found, nothing changes and the label stays Deactivate. The
                // return skips the common flip in both cases.
                if( taskRepo != null ) 
                {
                    ts.setActivated(false);
                    deactivateDevCloudProjectService(ts);
                    action.setText(ACTIVATE);
                    cloudView.refresh(ts);
                }
                return;
            }
            else if (element instanceof BuiltInQuery)
            {
                BuiltInQuery bq = (BuiltInQuery)element;
                // Only the flag is cleared here. No viewer refresh happens in this branch.
                bq.setActivated(false);
            }
            else if (element instanceof CloudProject)
            {
                CloudProject cp = (CloudProject)element;
                deactivateCloudProject(cp);
            }
            else if (element instanceof IServer)
            {
                final IServer server = (IServer)element;
                // Captured before deletion, because the JCS config is looked up by this id after
                // the server is gone.
                final String serverId = server.getId();
                // Only WebLogic servers, or server types whose id starts with "oracle.", are torn
                // down. Other servers fall through to the label flip without being deleted.
                if (server.getAdapter(WeblogicServer.class) != null || server.getServerType().getId().startsWith("oracle.")) //$NON-NLS-1$
                {
                    Job stopSshJob = new Job("Deactivate Oracle Cloud service.."){ //$NON-NLS-1$

                        @Override
                        protected IStatus run(IProgressMonitor monitor) 
                        {
                            try
                            {
                                // A working copy is not the stored server, so its original is
                                // deleted instead.
                                if (server instanceof ServerWorkingCopy)
                                {
                                    ((ServerWorkingCopy)server).getOriginal().delete();
                                }
                                else
                                {
                                    server.delete();
                                }
                                cloudView.refresh(OracleCloudTools.connection(server));
                                // The cleanup below runs only when a JCS config is linked to this
                                // server id. Other Oracle servers just get deleted.
                                IJaasInstanceConfig jaasCfg = OracleCloudTools.getJaasConfig(serverId);
                                if (jaasCfg != null)
                                {
                                    final OracleCloudSshTunnel tunnel = OracleCloudSshTunnel.Factory.getConnection(jaasCfg);
                                    if (tunnel != null)
                                    {
                                        tunnel.disconnect();
                                    }
                                    // Disconnects the tunnel and then drops the cached connection,
                                    // so the next activation opens a new one.
                                    OracleCloudSshTunnel.Factory.clearConnection(jaasCfg);
                                    
                                    // Erases the saved password in secure storage and in the
                                    // in-memory config, so reactivating asks for credentials
                                    // again.
                                    String pathName = OracleCloudTools.getPathInSecureStorage(jaasCfg, "password"); //$NON-NLS-1$
                                    OracleCloudTools.saveSecurePassword(pathName, null);
                                    jaasCfg.getPassword().clear();
                                    // Unlinks the config from the deleted server and saves it. A
                                    // failed save is only logged.
                                    jaasCfg.setServerId(null);
                                    try
                                    {
                                        jaasCfg.resource().save();
                                    }
                                    catch (Exception e)
                                    {
                                        CloudPlugin.log(e);
                                    }
                                }
                            }
                            catch (CoreException e)
                            {
                                CloudUiPlugin.log(e);
                            }
                            return Status.OK_STATUS;
                        }
                        
                    };
                    stopSshJob.schedule();         
                }
            }
            else if (element instanceof DBaasServiceDesc)
            {
                DBaasServiceDesc dbSvc = (DBaasServiceDesc)element;
                // Detaching the listener afterwards stops later database events from changing this
                // action's label.
                DBaasDTPUtils.deactivateDBaaS(dbSvc);
                
                cloudView.refresh(dbSvc);
                
                if (dbaasListener != null)
                {
                    dbSvc.getOracleDatabase().detach(dbaasListener);
                }
            }
            else if (element instanceof DevServiceDesc)
            {
                DevServiceDesc devSvc = (DevServiceDesc)element;
                DevCloudProjects cprojs = devSvc.cloudProjects(); 
                // Only activated projects from the cached list are deactivated. If the list was
                // never fetched, no project is touched.
                if (cprojs.available())
                {
                    List<CloudProject> list = cprojs.content();
                    for (CloudProject cp : list)
                    {
                        if (cp.isActivated())
                        {
                            deactivateCloudProject(cp);
                            
                        }
                    }
                }
                devSvc.setActivated(false);
                cloudView.refresh(devSvc);
                // Collapses the node to mirror the expansion done when it was activated.
                cloudView.getViewer().setExpandedState(devSvc, false);
            }
            else if (element instanceof StorageServiceDesc)
            {
                ((StorageServiceDesc)element).setActivated(false);
                cloudView.refresh(element);
            }
      
            
            action.setText(ACTIVATE);
        }
    }

    /**
     * Turns a project and its services off. It stops at the first service whose deactivation
     * fails.
     */
    private void deactivateCloudProject(CloudProject cp) 
    {
        cp.setActivated(false);    
        CloudProjectServices cps = cp.projectServices();
        if (cps.available())
        {
            List<CloudProjectService> list = cps.content();
            for (CloudProjectService cpService : list)
            {
                // On failure this returns early, so the service list is neither cleared nor
                // refetched.
                if (! deactivateDevCloudProjectService(cpService))
                {
                    return;
                }
            }
            // Both branches clear the cached services and refetch the parent project list, so the
            // next activation fetches services again.
            cps.clear();
            cp.getDevServiceDesc().cloudProjects().fetch(true, null);
        }
        else
        {
            cps.clear();
            cp.getDevServiceDesc().cloudProjects().fetch(true, null);
        }
    }

    /**
     * Clears the service flag and then undoes the service's local artifacts. It returns false only
     * when a Git repository could not be deactivated.
     */
    private boolean deactivateDevCloudProjectService(CloudProjectService ps) 
    {
        ps.setActivated(false);    
        if (ps instanceof TaskService)
        {
            TaskService ts = (TaskService)ps;
            String dcsProjBaseUrl = ts.getProjectService().getUrl();
            String user = ps.getCloudProject().getProfile().getUser().content();
            TaskRepository taskRepo = DevCloudCore.findTaskRepository(dcsProjBaseUrl, user);
            // Uses the same URL-and-user lookup as doDeactivate, but passes the result on without
            // checking for null.
            DevCloudCore.deactivateTaskRepoitory(taskRepo);
        }
        else if (ps instanceof ScmService)
        {
            ScmService scmSvc = (ScmService)ps;
            GitRepos gitRepos = scmSvc.gitRepos();
            if (gitRepos.available())
            {
                List<GitRepoNode> list = gitRepos.content();
                // Each cloned repository is deactivated in turn through the other delegate's
                // helper. The first failure aborts the rest.
                for (GitRepoNode git : list)
                {
                    CloudRepositoryNode gitRepoNode = git.getRepositoryNode();
                    if (! DeActivateActionDelegate.deactivateGitRepo(gitRepoNode, cloudView))
                    {
                        return false;
                    }
                }
            }
        }
        else if (ps instanceof BuildService)
        {
        }       
        return true;
    }


    /**
     * Method that sequence the wizard steps and create the required service artifact(s) on
     * the current Eclipse IDE.
     * 
     * @param sd the cloud service to activate
     * @return IServer or null
     */
    public static IServer activate(final CloudService sd)
    {
        // A one-element array so the anonymous Runnable can store the wizard's result. Any service
        // that is not a JavaServiceDesc returns null.
        final IServer[] serverCreated = new IServer[1];
        
        if (sd instanceof JavaServiceDesc)
        {
            ActivateJavaServiceOp op = ActivateJavaServiceOp.TYPE.instantiate();
            
            // When the new op already reports a Java location, the server is created directly with
            // no wizard shown.
            if (op.getJavaLocation().content() != null)
            {
                serverCreated[0] = CloudProfileUtils.createServer(sd);
            }
            else
            {
                op.setService(sd);
                // The wizard must open on the UI thread. syncExec makes this method, often called
                // from a workspace job, wait for the dialog to close.
                Display.getDefault().syncExec(new Runnable()
                {
                    @Override
                    public void run() 
                    {
                        final SapphireWizard<ActivateJavaServiceOp> wizard = new SapphireWizard<ActivateJavaServiceOp>( op, DefinitionLoader.sdef( NewCloudProfileWizard.class ).wizard( "ActivateJavaServiceWizard" ) ); //$NON-NLS-1$

                        final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                        
                        final WizardDialog dialog = new WizardDialog(shell, wizard);
                        // A cancelled wizard leaves the slot null, and the Java activation job
                        // treats that as cancellation.
                        if (dialog.open() == WizardDialog.OK)
                        {
                            serverCreated[0] = op.getServerCreated().content();
                        }      
                    }
                });
            }
        }
        return serverCreated[0];
    }
    
    /**
     * Sets the element without a tree path, so path keeps its previous value.
     */
    public void setSelection(Object obj)
    {
        element = obj;
    }
    
    @Override
    public void selectionChanged(IAction action, ISelection selection) 
    {
        TreeSelection ts = null;
        ts = (TreeSelection)selection;

        // Anything other than exactly one path disables the action and keeps the previous element
        // and path.
        if (ts.getPaths().length > 1 || ts.getPaths().length == 0)
        {
            action.setEnabled(false);
            return;
        }
        
        path = ts.getPaths()[0];

        element = ts.getFirstElement();
        
        // The Java and JCS checks come before the general CloudService branch, so these always
        // show Activate whatever their activation flag says.
        if (element instanceof JavaServiceDesc) 
        {
            action.setText(ACTIVATE);
            action.setEnabled(true);
        }
        else if (element instanceof JaasServiceDesc)
        {
            action.setText(ACTIVATE);
        }
        else if (element instanceof IServer)
        {
            action.setText(DEACTIVATE);
        }
        else if (element instanceof CloudService)
        {
            CloudService service = (CloudService)element;
            action.setText(service.isActivated() ? DEACTIVATE: ACTIVATE);
        }      
        else if (element instanceof BuildService)
        {
            // The label follows whether a build server exists for the service, not the service's
            // own activation flag.
            BuildService cps = (BuildService)element;
            if (DevCloudCore.findBuildServer(cps) == null)
            {
                action.setText(ACTIVATE);
            }
            else
            {
                action.setText(DEACTIVATE);
            }
        }    
        else if (element instanceof TaskService)
        {
            TaskService cps = (TaskService)element;
            if (! cps.isActivated())
            {
                action.setText(ACTIVATE);
            }
            else
            {
                action.setText(DEACTIVATE);
            }      
        }
        else if (element instanceof BuiltInQuery)
        {
            BuiltInQuery bq = (BuiltInQuery)element;
            if (! bq.isActivated())
            {
                action.setText(ACTIVATE);
            }
            else
            {
                action.setText(DEACTIVATE);
            }      
        }
        else if (element instanceof CloudProject)
        {
            CloudProject cp = (CloudProject)element;
            if (! cp.isActivated())
            {
                action.setText(ACTIVATE);
            }
            else
            {
                action.setText(DEACTIVATE);
            }
        }
        else if (element instanceof GitRepoNode)
        {
            // Enables the action for any Git repository, and shows Activate until the repository
            // has been cloned.
            action.setEnabled(true);
            GitRepoNode git = (GitRepoNode)element;
            if (! git.isCloned())
            {
                action.setText(ACTIVATE);
            }
            else
            {
                action.setText(DEACTIVATE);
            }
        }
    }

    /**
     * Only a CloudProfileView is kept. For any other view, cloudView stays null.
     */
    public void init(IViewPart view) 
    {
        if (view instanceof CloudProfileView)
        {
            cloudView = (CloudProfileView)view;
        }
    }

    /**
     * Returns true only when the user presses OK in the confirmation dialog.
     */
    public static boolean promptConfirmationDialog(String message)
    {
        return MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Confirm", message); //$NON-NLS-1$
    }
}
