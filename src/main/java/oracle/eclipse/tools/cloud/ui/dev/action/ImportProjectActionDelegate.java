/*
 * Imports the workspace projects behind the selected solution nodes. selectionChanged keeps those
 * nodes only while they all share the same grandparent in the tree, and it enables the action only
 * when at least one node is left. run imports each node through a modal progress dialog, then
 * refreshes the view at the first node's solutions object and expands it. The running flag makes
 * selectionChanged ignore selection events while run is working through the list, so the list is
 * not cleared in the middle of the loop.
 */
package oracle.eclipse.tools.cloud.ui.dev.action;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.cloud.dev.ProjectSolutions;
import oracle.eclipse.tools.cloud.dev.SolutionNode;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.egit.ui.internal.UIText;
import org.eclipse.egit.ui.internal.clone.ProjectRecord;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ImportProjectActionDelegate implements IViewActionDelegate
{
    CloudProfileView cloudView = null;
    List<SolutionNode> elements = new ArrayList<SolutionNode>();
    
    private boolean running = false;
    
	public void run(IAction action) 
	{		
		running = true;
		
		// With an empty list nothing is imported or refreshed. The first node's solutions object
		// stands for all of them, which relies on selectionChanged having kept only nodes under
		// one grandparent.
		if (!elements.isEmpty()) {
		    int size = elements.size();
			for (int index = 0; index < size; index++)
			{
				importProject(elements.get(index));
			}
			ProjectSolutions ps = elements.get(0).getCloudProjSolution();
			cloudView.refresh(ps);
        	cloudView.getViewer().setExpandedState(ps, true);
		}
		running = false;
	}
	
    /**
     * Runs createExistingProject on the UI thread (fork false) with no cancel button. A
     * CoreException is wrapped so it can leave the runnable, and its message then appears in an
     * error dialog, so a failed import does not stop the loop in run.
     */
    public static void importProject(final SolutionNode node)
    {
        IRunnableWithProgress prog = new IRunnableWithProgress() {
            
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    createExistingProject(node.getProjRec(), true, monitor);
                } catch (CoreException ce) {
                    throw new InvocationTargetException(ce);
                }
            }
        };
        
        ProgressMonitorDialog pd = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
        
        try {           
            pd.run(false, false, prog);
        } catch (InvocationTargetException ite) {
            MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", ite.getCause().getMessage());
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }

	public void selectionChanged(IAction action, ISelection selection) 
	{
	    if (running) return;
	    
	    TreeSelection ts = (TreeSelection)selection; 
	    Object lastSegment = null;
	    elements.clear();
	    
	    Iterator iter = ts.iterator();
	    
        while(iter.hasNext()) {
            Object obj = iter.next();
            // Items that are not solution nodes are skipped and do not disable the action.
            if (!(obj instanceof SolutionNode))
                continue;
           
            TreePath[] path = ts.getPathsFor(obj);
          
            // The grandparent of the node's first tree path marks its solution, and the check
            // below compares segments by identity. The first node found under a different
            // grandparent empties the whole list, so two nodes under A and one under B leave the
            // action disabled.
            TreePath tp  = path[0].getParentPath().getParentPath(); 
           
            if (lastSegment == null) 
                lastSegment = tp.getLastSegment();
           
            if (lastSegment != tp.getLastSegment()) {
                // Not all the same solution.  Skip
                elements.clear();
                break;
            }
            
            elements.add((SolutionNode)obj);
        }
        
	    action.setEnabled(!elements.isEmpty());
	}

	public void init(IViewPart view) 
	{
		cloudView = (CloudProfileView)view;		
	}

	/**
	 * Creates and opens the project named by the record. If a project with that name already
	 * exists, a CoreException with no cause is thrown. Of the 100 progress ticks, 30 go to create
	 * and 50 to open, and done always runs.
	 */
	private static IProject createExistingProject(final ProjectRecord record, final boolean open,
            final IProgressMonitor monitor) throws CoreException
    {
        String projectName = record.getProjectName();
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        final IProject project = workspace.getRoot().getProject(projectName);
        if (project.exists()) {
            String msg = String.format("Project '%s' already exists in workspace. ", project.getName());            
            throw new CoreException(CloudUiPlugin.createErrorStatus(msg, null));
        }
    
        // Without a description, a new one is made. Its location is left null, which means the
        // workspace default, when the project folder lies under the workspace root; otherwise it
        // is set to that folder.
        if (record.getProjectDescription() == null) {
            record.setProjectDescription(workspace.newProjectDescription(projectName));
            IPath locationPath = new Path(record.getProjectSystemFile().getAbsolutePath());
    
            // If it is under the root use the default location
            if (Platform.getLocation().isPrefixOf(locationPath)) {
                record.getProjectDescription().setLocation(null);
            } else {
                record.getProjectDescription().setLocation(locationPath);
            }
        } else {
            // An existing description is given the record's name so the created project matches
            // the handle taken from getProject.
            record.getProjectDescription().setName(projectName);
        }
    
        try {
            monitor.beginTask(UIText.WizardProjectsImportPage_CreateProjectsTask, 100);
            project.create(record.getProjectDescription(), new SubProgressMonitor(monitor, 30));
            project.open(IResource.BACKGROUND_REFRESH, new SubProgressMonitor(monitor, 50));
        } finally {
            monitor.done();
        }
        return project;
    }
}
