/*
 * Commits and pushes the workspace projects that belong to a Developer Cloud node selected in a
 * tree view. On each selection change, the chosen node is resolved to a cloud project, and for
 * repository and solution-list nodes also to a Git repository node. The action is enabled only
 * when getWorkspaceProjects finds matching workspace projects. run repeats that resolution on the
 * stored element, prepares a Git commit for the matches, asks for a commit message (offering to
 * amend when nothing changed) and hands the set to SyncProjectsWithDevCloudAction.syncProjects.
 * The element field is the only state shared between selectionChanged and run, so run depends on a
 * prior selectionChanged call.
 */
package oracle.eclipse.tools.cloud.ui.dev.action;

import com.tasktop.c2c.server.cloud.domain.ServiceType;
import com.tasktop.c2c.server.profile.domain.project.ProjectService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.dev.CloudRepositoryNode;
import oracle.eclipse.tools.cloud.dev.DevCloudCore;
import oracle.eclipse.tools.cloud.dev.GitRepoNode;
import oracle.eclipse.tools.cloud.dev.ProjectSolutions;
import oracle.eclipse.tools.cloud.dev.SolutionNode;
import oracle.eclipse.tools.cloud.dev.internal.GitCommitUtil;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.common.util.wtp.WtpProjectUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.egit.ui.internal.commit.CommitHelper;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.wst.common.componentcore.ComponentCore;

public class SyncCloudProjectActionDelegate implements IViewActionDelegate
{
    /**
     * Single tree element taken from the last one-item selection. It is overwritten only when
     * exactly one item is selected, so other selections leave the previous value in place while
     * disabling the action.
     */
    private Object element = null;
    
    public void run( IAction action )
    {
        if( this.element != null )
        {
            CloudProject cp = null;
            CloudRepositoryNode repo = null;
            GitRepoNode gitRepo = null;
            
            // Each node kind yields its cloud project in its own way. Only repository and
            // solution-list nodes also supply a Git repository node, which narrows the match by
            // remote URL. Any other element leaves cp null, and getWorkspaceProjects then returns
            // an empty set, so run exits at the emptiness check.
            if( this.element instanceof CloudProject )
            {
                cp = (CloudProject) this.element;
            }
            else if( this.element instanceof CloudRepositoryNode )
            {
                repo = (CloudRepositoryNode) this.element;
                gitRepo = repo.getGitRepoNode();
                cp = gitRepo.getCloudProjectService().getCloudProject();
            }
            else if( this.element instanceof SolutionNode )
            {
                SolutionNode node = (SolutionNode) this.element;
                cp = node.getCloudProj();
            }
            else if( this.element instanceof ProjectSolutions )
            {
                ProjectSolutions node = (ProjectSolutions) this.element;
                cp = node.getCloudProject();
                gitRepo = node.getGitRepoNode();
            }
            
            try
            {
                Set<IProject> refProjects = new HashSet<IProject>();
                Set<IProject> projects = getWorkspaceProjects(cp, gitRepo, refProjects);
                
                // No workspace project matched, so there is nothing to commit or push.
                if(!projects.iterator().hasNext())
                {
                    return;
                }
               
                String commitMessage = null;
                // The repository comes from whichever project the hash set yields first, and the
                // commit is prepared against it for all matched projects.
                Repository localRepo = GitCommitUtil.getRepositoriesFor(projects.iterator().next());
                
                GitCommitUtil util = new GitCommitUtil( localRepo, projects.toArray( new IProject[ projects.size() ] ), false);
                // A false result is taken to mean there are no changes. If the user agrees to
                // amend, the head commit's message seeds the message dialog.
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
                        Repository repository = GitCommitUtil.getRepositoriesFor( projects.iterator().next() );
                        CommitHelper.CommitInfo headCommitInfo = CommitHelper.getHeadCommitInfo( repository );
                        commitMessage = headCommitInfo.getCommitMessage();
                    }
                }
                IProject proj = projects.iterator().next();
                // The dialog returns null when it is cancelled, which ends the action without
                // pushing.
                commitMessage = SyncProjectsWithDevCloudAction.getCommitMessage(proj, localRepo, commitMessage);
                if( commitMessage == null )
                {
                    return;
                }
                
                // The id is passed exactly as the server project stores it; syncProjects
                // lowercases it before use.
                String cloudProjectId = cp.getProject().getIdentifier();
                IStatus sts = SyncProjectsWithDevCloudAction.syncProjects( projects, cloudProjectId, cp.getProfile(), commitMessage);
                
                if( sts == Status.CANCEL_STATUS)
                    return;
                
                if( sts.isOK())
                    return;
                
                String message = sts.getMessage();
                MessageDialog.openError( Display.getDefault().getActiveShell(), "Error", message );
            }
            catch( Exception e )
            {
                // Any exception from project lookup, commit preparation or the dialogs ends up
                // here and is shown with its message.
                String message = e.getMessage();
                MessageDialog.openError( Display.getDefault().getActiveShell(), "Error", message );  
            }
        }
    }
    
    /**
     * Collects workspace projects bound to the same profile instance and the same cloud project
     * id, optionally narrowed to one Git repository. For WTP projects, the projects they reference
     * are added to refProjects, excluding the project itself. Returns an empty set when cp is null
     * or when the cloud project has no SCM service.
     */
    private Set<IProject> getWorkspaceProjects(CloudProject cp, GitRepoNode gitRepo, Set<IProject> refProjects)
    {
    	if( cp == null )
        {
            return Collections.emptySet();
        }
        
        String gitUrl = null;
        // The first SCM service marks the cloud project as Git-backed. Its URL is only checked for
        // presence and is never compared with anything.
        for(ProjectService ps : cp.getProject().getProjectServices())
        {
        	if( ps.getServiceType().equals(ServiceType.SCM) )
        	{
        		gitUrl = ps.getUrl();
        		break;
        	}
        }
        
        if( gitUrl == null )
        {
            return Collections.emptySet();
        }
        
        String targetCloudProjId = cp.getProject().getIdentifier();
        
        Set<IProject> projects = new HashSet<IProject>();
        ICloudProfile profile = cp.getProfile();
        try
        {
            IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
            for (IProject proj : root.getProjects())
            {
                ICloudProfile projCloudTarget = DevCloudCore.getConnection(proj);
                // Profiles are compared by identity, so a project bound to an equal but distinct
                // profile object is skipped.
                if( projCloudTarget == profile )
                {
                    String cloudProjId = DevCloudCore.findCloudProjectIdFor(proj);
                    
                    if( cloudProjId != null )
                    {
                    	// Case-insensitive match of the whole id.
                    	if( cloudProjId.equalsIgnoreCase(targetCloudProjId) )
                    	{
                    		if( gitRepo != null )
                    		{
                    			String gitRepoUrl = gitRepo.getUrl();
                    			URIish remoteGitUrl = DevCloudCore.getRemoteGitUrl(proj);
                    			String path = remoteGitUrl.getPath();
                    			// A project matches the repository node when the path of its Git
                    			// remote occurs anywhere in the node's URL. This is a plain
                    			// substring test: for example, a remote path /team/app.git matches
                    			// a node URL ending in /team/app.git.
                    			if( gitRepoUrl.indexOf(path) < 0 )
                    				continue;
                    		}
                    		
                            projects.add(proj);
                            // A non-null component marks a WTP project, which is the only kind
                            // whose references are collected.
                            if( ComponentCore.createComponent( proj ) != null )
                            {
                                Set<IProject> refs = WtpProjectUtil.findReferencedProjects(proj);
                                for(IProject refp : refs)
                                {
                                    if( refp != proj )
                                        refProjects.add(refp);
                                }
                            }
                    	}
                    }
                }
                
            }
        }
        catch( Exception e )
        {
        	// A failure during the scan opens an error dialog, and the projects matched before the
        	// failure are still returned.
        	String message = e.getMessage();
            MessageDialog.openError( Display.getDefault().getActiveShell(), "Error", message );
        }
        
        return projects;
    }

    /**
     * Enables the action only when a single selected node maps to at least one workspace project.
     * Workspace IProject selections are always disabled here. The cast assumes the view supplies a
     * TreeSelection.
     */
    public void selectionChanged( IAction action, ISelection selection )
    {
        boolean enable = false;
        TreeSelection treeSelection = null;
        treeSelection = (TreeSelection) selection;
        
        if( treeSelection.size() == 1 )
        {
            // The element is stored for run even when the action ends up disabled.
            this.element = treeSelection.getFirstElement();
            if( this.element instanceof IProject )
            {
                enable = false;
            }
            else
            {
                CloudProject cp = null;
                CloudRepositoryNode repo = null;
                GitRepoNode gitRepo = null;
                
                if( this.element instanceof CloudProject )
                {
                    cp = (CloudProject) this.element;
                }
                else if( this.element instanceof CloudRepositoryNode )
                {
                    repo = (CloudRepositoryNode) this.element;
                    gitRepo = repo.getGitRepoNode();
                    cp = gitRepo.getCloudProjectService().getCloudProject();
                }
                else if( this.element instanceof SolutionNode )
                {
                    SolutionNode node = (SolutionNode) this.element;
                    cp = node.getCloudProj();
                }
                else if( this.element instanceof ProjectSolutions )
                {
                    ProjectSolutions node = (ProjectSolutions) this.element;
                    cp = node.getCloudProject();
                    gitRepo = node.getGitRepoNode();
                }
                
                Set<IProject> refProjects = new HashSet<IProject>();
                // The full workspace scan runs on every single-item selection change, so scan
                // errors open a dialog as soon as the user selects a node.
                Set<IProject> projects = getWorkspaceProjects(cp, gitRepo, refProjects);
                enable = projects.size() > 0;
            }
        }
        
        action.setEnabled( enable );
    }

    public void init( IViewPart view )
    {
    }

}
