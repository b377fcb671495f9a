/*
 * Commits the selected workspace projects and pushes them to Oracle Developer Cloud as a project
 * context action. It also offers the commit-message and push steps as static helpers that
 * SyncCloudProjectActionDelegate reuses. selectionChanged accepts only selections made up entirely
 * of projects that have a cloud connection and share one Git repository, and fills
 * selectedProjects and repository. run then saves open editors, prepares the commit, asks for a
 * message and calls syncProjects. syncProjects builds a push-operation model inside a background
 * job, with Git and Hudson settings and, for WTP projects that are not Node.js projects, Maven
 * settings drawn from instance preferences, and executes it there.
 */
package oracle.eclipse.tools.cloud.ui.dev.action;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.dev.DevCloudCore;
import oracle.eclipse.tools.cloud.dev.IGitConfig;
import oracle.eclipse.tools.cloud.dev.IHudsonConfig;
import oracle.eclipse.tools.cloud.dev.IMavenConfig;
import oracle.eclipse.tools.cloud.dev.IModulePomGenConfig;
import oracle.eclipse.tools.cloud.dev.IPushProjectsToCloudOp;
import oracle.eclipse.tools.cloud.dev.internal.GitCommitUtil;
import oracle.eclipse.tools.cloud.maven.pom.IMavenProjectModel;
import oracle.eclipse.tools.cloud.maven.pom.PomModelFactory;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.dev.wizard.CommitMessageDialog;
import oracle.eclipse.tools.common.util.wtp.WtpProjectUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.egit.ui.internal.commit.CommitHelper;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.platform.ProgressMonitorBridge;
import org.eclipse.sapphire.platform.StatusBridge;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.common.componentcore.ComponentCore;

public class SyncProjectsWithDevCloudAction implements IObjectActionDelegate
{
    /**
     * Projects from the current selection, cleared at the start of every selection change.
     */
    private Set<IProject> selectedProjects = new HashSet<IProject>();
    /**
     * Git repository of the first selected project; every other accepted project must resolve to
     * this same instance.
     */
    private Repository repository;
    
    public void setActivePart( IAction action, IWorkbenchPart targetPart )
    {
    }

    public void selectionChanged( IAction action, ISelection selection )
    {
        // Reset first so that projects from an earlier selection never carry over into this one.
        this.selectedProjects.clear();
        this.repository = null;
        
        ICloudProfile cloudTarget = null;
        
        if( selection instanceof IStructuredSelection )
        {
            IStructuredSelection ts = (IStructuredSelection) selection;
            for( Object obj : ts.toArray() )
            {
                // One non-project item, one project without a cloud connection, or one without a
                // Git repository disables the action for the whole selection.
                if( !( obj instanceof IProject ) )
                {
                    action.setEnabled( false );
                    return;
                }
                
                IProject project = (IProject) obj;
                cloudTarget = DevCloudCore.getConnection(project);
                
                if( cloudTarget == null )
                {
                    action.setEnabled( false );
                    return;
                }
                Repository gitRepo = GitCommitUtil.getRepositoriesFor( project );
                if( gitRepo == null )
                {
                    action.setEnabled( false );
                    return;
                }
                
                // Repositories are compared by identity, so all projects must resolve to the same
                // Repository object, which lets a single commit cover them.
                if( repository != null )
                {
                    if( repository != gitRepo )
                    {
                        action.setEnabled( false );
                        return;
                    }
                }
                else
                {
                    repository = gitRepo;
                }
                
                selectedProjects.add( project );
            }
            
            // An empty structured selection also reaches this point and enables the action; run
            // then does nothing because selectedProjects is empty.
            action.setEnabled( true );
        }
        else
        {
            action.setEnabled( false );
        }
        
    }

    public void run( IAction action )
    {
        if( selectedProjects.size() > 0 )
        {
            // Dirty editors are saved before the commit is prepared so that their unsaved changes
            // become part of it.
            saveAllEditors();
            String commitMessage = null;
            String previousCommitMsgs = null;
            GitCommitUtil util = new GitCommitUtil( this.repository, this.selectedProjects.toArray( new IProject[ this.selectedProjects.size() ] ), false );
            // When prepareCommit reports nothing to commit, the user may choose to amend. The head
            // commit's message then becomes the dialog's starting text.
            if( ! util.prepareCommit(new NullProgressMonitor()) )
            {
                boolean result = MessageDialog.openQuestion( Display.getDefault().getActiveShell(), "No files to commit", 
                        "No changed items were found. Do you wish to continue and amend the last commit?" );  
                if( ! result )
                {
                    return;
                }
                else
                {
                    CommitHelper.CommitInfo headCommitInfo = CommitHelper.getHeadCommitInfo( this.repository );
                    previousCommitMsgs = headCommitInfo.getCommitMessage();
                }
            }
            // The cloud project id and connection are read from whichever project the set yields
            // first. selectionChanged only checked that each project had some connection and
            // shared the repository.
            IProject project = selectedProjects.iterator().next();
            String cloudProjId = DevCloudCore.findCloudProjectIdFor(project);
            
            ICloudProfile cloudTarget = DevCloudCore.getConnection(project);
            
            try
            {
                Repository repo = GitCommitUtil.getRepositoriesFor( project );
                if( commitMessage == null )
                {
                    commitMessage = getCommitMessage( project, repo, previousCommitMsgs );
                }
                if( commitMessage != null )
                {
                    IStatus sts = syncProjects( selectedProjects, cloudProjId, cloudTarget, commitMessage);
                    sts.isOK();
                }
            }
            catch( Exception e )
            {
                // Failures are only logged and never shown to the user.
                CloudUiPlugin.log( e );
            }
        }
    }

    /**
     * Opens the commit-message wizard seeded with msg, which is null for a fresh commit. Returns
     * the entered message, or null if the wizard does not close with OK; callers treat null as a
     * cancel.
     */
    static String getCommitMessage( IProject proj, Repository repo, String msg )
    {
        CommitMessageDialog wizard = new CommitMessageDialog( proj, repo, msg );
        WizardDialog dlg = new WizardDialog( Display.getDefault().getActiveShell(), wizard );
        if( dlg.open() == Window.OK )
        {
            return wizard.getCommitMsg();
        }
        
        return null;
    }
    
    /**
     * Schedules the push as a background job and returns OK immediately, so callers never see the
     * job's outcome; the job reports the operation's result. The first project of the
     * set supplies the remote URL and Maven settings.
     */
    public static IStatus syncProjects( final Set<IProject> selectedProjects, final String cloudProjId, final ICloudProfile cloudTarget, final String commitMessage)
    {
        // One-slot array so the anonymous job can assign the operation's result.
        final Status[] status = new Status[1];
        final IProject project = selectedProjects.iterator().next();
        Job job = new Job( "Synchronize projects with Oracle Developer Cloud" )
        {
            @Override
            protected IStatus run( IProgressMonitor monitor )
            {
                // Preferences are read from instance scope each time the job runs, so changed
                // settings apply to the next push.
                IEclipsePreferences pref = InstanceScope.INSTANCE.getNode( "oracle.eclipse.tools.cloud" );
                // The task is sized at 10 units, but at most four are reported here before the
                // monitor is handed to execute.
                monitor.beginTask( "Synchronize projects ", 10 );
                IPushProjectsToCloudOp modelElm = IPushProjectsToCloudOp.TYPE.instantiate();
                modelElm.setProjectsToPush( selectedProjects );
                // The id is lowercased, so an id such as MyProj is pushed as myproj.
                modelElm.setCloudProjectId(cloudProjId.toLowerCase());
                monitor.worked( 1 );
                String connectionName = cloudTarget.getConnectionName().content();
                modelElm.setConnectionName( connectionName );
                monitor.worked( 1 );
                URIish fullUri = DevCloudCore.getRemoteGitUrl(project);
                URIish uri = fullUri.setUser(null);
                String remoteGitUrl = uri.toString();
                IGitConfig gitCfg = modelElm.getGitConfig();
                gitCfg.setCommitMessage( commitMessage );
                gitCfg.setRemoteUrl(remoteGitUrl);
                gitCfg.setGitUser(fullUri.getUser());
                
                IHudsonConfig hudsonCfg = modelElm.getHudsonConfig();
                // The Hudson flag is passed as the stored string, which defaults to "false".
                String updateHudsonJobs = pref.get("CreateHudsonJob", "false");
                hudsonCfg.setCreateHudsonBuildJob(updateHudsonJobs);
                
                monitor.worked( 1 );
                if( OracleCloudTools.isDebugMode() )
                {
                    System.out.println( "GIT repo URL: " + remoteGitUrl);
                }
                
                // Maven settings are built only for WTP projects that are not Node.js projects;
                // other projects are pushed with Git and Hudson settings only.
                if( ComponentCore.createComponent( project ) != null && ! WtpProjectUtil.isNodeJsProject( project ) )
                {   
                    IFile pom = project.getFile( "pom.xml" );
                    String existingGroupId = null;
                    if( pom.exists() )
                    {
                        try
                        {
                            IMavenProjectModel pomModel = PomModelFactory.loadWorkspaceFile( pom );
                            
                            // existingGroupId only decides whether to prompt. Any pom that loads,
                            // even one without a group id, makes it non-null and skips the prompt.
                            // The group id actually set on the config always comes from
                            // preferences or from the prompt.
                            existingGroupId = pomModel.getGroupId() != null ? pomModel.getGroupId().content() : "";
                            pomModel.dispose();
                        }
                        catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    final String[] groupId = new String[1];
                    String mavenGroupId = pref.get( "DevCloudGroupId", null );
                    if( existingGroupId == null && ( mavenGroupId == null || mavenGroupId.length() == 0 ) )
                    {
                        // The job runs off the UI thread, so the prompt is opened synchronously on
                        // the display thread and the job blocks until it is answered.
                        Display.getDefault().syncExec( new Runnable()
                        {
                            public void run()
                            {
                                InputDialog dlg = new InputDialog( Display.getDefault().getActiveShell(), 
                                        "Maven group ID", "Please specify a Maven group ID", "group1", new IInputValidator()
                                        {
                                            public String isValid( String newText )
                                            {
                                                // The group id must pass Java package-name rules:
                                                // com.example passes, while 1group fails.
                                                if( ! JavaConventions.validatePackageName( newText ).isOK() )
                                                    return "The Maven group ID is not valid.";
                                                
                                                return null;
                                            }
                                        });
                                
                                if( dlg.open() != Window.OK )
                                    return;
                                
                                groupId[0] = dlg.getValue();
                            }
                        });
                        
                        // groupId[0] stays null when the dialog is cancelled, and the job then
                        // ends with an error status without pushing.
                        if( groupId[0] == null )
                            return CloudPlugin.createErrorStatus( "Push to Cloud operation canceled.", null );
                        
                        mavenGroupId = groupId[0];
                        // The chosen id is stored in preferences so that later pushes do not
                        // prompt again.
                        pref.put( "DevCloudGroupId", mavenGroupId );
                    }
                    
                    IMavenConfig mavenConfig = modelElm.getMavenBuildArtifactsGenConfig();
                    mavenConfig.setGroupId( mavenGroupId );
                    if( OracleCloudTools.isDebugMode() )
                    {
                        System.out.println( "Maven repo URL: " + mavenConfig.getMavenRepositoryUrl().content() );
                    }
                    String val = pref.get("GenerateMavenBuildFile", "true");
                    // Defaults to true. Boolean.valueOf yields false for any value other than a
                    // case-insensitive "true".
                    mavenConfig.setGenerateBuildFiles( Boolean.valueOf(val));
                    monitor.worked( 1 );
                    
                    // Each project referenced by the first project becomes a module entry. Its
                    // artifact id comes from its own pom.xml, or from its project name when there
                    // is no pom or loading the pom throws ResourceStoreException.
                    Set<IProject> list = WtpProjectUtil.findReferencedProjects(project);
                    for(IProject p : list)
                    {
                        ElementList<IModulePomGenConfig> modulePomGenCfgList = mavenConfig.getProjectModules();
                        IModulePomGenConfig modulePomGenCfg = modulePomGenCfgList.insert();
                        modulePomGenCfg.setProjectName( p.getName() );
                        IFile pomFile = p.getFile( "pom.xml" );
                        if( pomFile.exists() )
                        {
                            try
                            {
                                IMavenProjectModel pomModel = PomModelFactory.loadWorkspaceFile( pomFile );
                                modulePomGenCfg.setArtifactId( pomModel.getArtifactId().content() );
                                continue;
                            }
                            catch( ResourceStoreException e )
                            {
                                //undeserializable pom.xml file. take default
                            }
                        }
                        
                        //either pom does not exist or it could not be deserialized. use default settings
                        modulePomGenCfg.setArtifactId( p.getName() );
                    }
                }
                // execute runs on the job thread with the Eclipse monitor bridged to Sapphire, and
                // its status becomes the job's result.
                status[0] = modelElm.execute( ProgressMonitorBridge.create( monitor ) );
                monitor.done();
                // The job reports what execute reports.
                return StatusBridge.create( status[0] );
            }
        };
        job.schedule();
        return org.eclipse.core.runtime.Status.OK_STATUS;
    }
    
    /**
     * Collects every open workspace project as a resource root and saves the dirty editors under
     * them. The true flag makes the workbench ask the user to confirm before saving.
     */
    private static void saveAllEditors()
    {
        List<IProject> list = new ArrayList<IProject>();
        
        for( final IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects() )
        {
            if( p.isOpen() )
            {
                list.add( p );
            }
        }
        
        final IResource[] resourceRoots = new IResource[list.size()];
        for( int i = 0; i < list.size(); i++ )
        {
            resourceRoots[i] = list.get( i );
        }
        IDE.saveAllEditors( resourceRoots, true );
    }
}
