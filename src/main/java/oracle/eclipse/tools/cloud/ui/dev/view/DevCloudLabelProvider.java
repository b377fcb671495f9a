/*
 * Provides the text and icons for the developer-cloud tree nodes. Service names and icons are
 * chosen by service type and by whether the service is usable. For example, a build service gets
 * its active icon only when a build server exists, matching what the content provider lets expand.
 * This provider's own icons are loaded once from the plugin bundle into a display-bound
 * ImageRegistry during construction and released in dispose. Workbench shared images and a Mylyn
 * build label provider supply the remaining icons.
 */
package oracle.eclipse.tools.cloud.ui.dev.view;

import com.tasktop.c2c.server.cloud.domain.ServiceType;
import com.tasktop.c2c.server.profile.domain.project.ProjectService;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import oracle.eclipse.tools.cloud.dev.BuildService;
import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.dev.CloudProjectService;
import oracle.eclipse.tools.cloud.dev.DcsBuildPlan;
import oracle.eclipse.tools.cloud.dev.DevCloudCore;
import oracle.eclipse.tools.cloud.dev.GitRepoNode;
import oracle.eclipse.tools.cloud.dev.ProjectSolutions;
import oracle.eclipse.tools.cloud.dev.SolutionNode;
import oracle.eclipse.tools.cloud.dev.TaskService;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNodeType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.mylyn.builds.core.IBuild;
import org.eclipse.mylyn.internal.builds.ui.view.BuildLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.internal.ServerUIPlugin;
import org.eclipse.wst.server.ui.internal.cnf.ServerContentProvider;
import org.eclipse.wst.server.ui.internal.viewers.BaseCellLabelProvider;

public class DevCloudLabelProvider extends BaseCellLabelProvider
{

    /**
     * Delegate for build plan and build icons, wrapped in a decorating styled provider with no
     * decorator.
     */
    private DecoratingStyledCellLabelProvider buildElementLabelProvider = new DecoratingStyledCellLabelProvider(new BuildLabelProvider(true), null, null);
    private ImageRegistry imageRegistry = null;
    /**
     * Bundle-relative image paths, used both as registry keys and as the files to load.
     */
    private static final String IMG_SCM_SERVICE = "images/repo_rep.gif";
    private static final String IMG_SCM_SERVICE_DISABLED = "images/repo_disabled.gif";
    private static final String IMG_WIKI_SERVICE = "images/wiki.gif";

    private static final String IMG_TASK_SERVICE = "images/task.png";
    private static final String IMG_TASK_SERVICE_INACTIVE = "images/task-disabled.png";

    private static final String IMG_BUILD_SERVICE = "images/build.png";
    private static final String IMG_BUILD_SERVICE_INACTIVE = "images/build-disabled.png";

    /**
     * Construction must run on a UI thread or while the workbench is running, because initImages
     * needs a display.
     */
    public DevCloudLabelProvider()
    {
        initImages();
    }

    @Override
    public String getText( Object element )
    {
        if( element instanceof CloudProject )
        {
            CloudProject p = (CloudProject) element;
            // notNull turns a missing project name into an empty label.
            return notNull(p.getProject().getName());
        }

        if (element instanceof CloudProjectService)
        {
            CloudProjectService cps = (CloudProjectService) element;
            ProjectService ps = cps.getProjectService();
            ServiceType type = ps.getServiceType();
            // Known types get display names; for example, SCM shows "Code" and TASKS shows
            // "Issues". Any type not listed falls through to its enum name.
            switch(type)
            {
                case BUILD:
                    return "Build";
                case DEPLOYMENT:
                    return "Deployment";
                case MAVEN:
                    return "Remote Maven Repository";
                case REVIEWS:
                    return "Reviews";
                case SCM:
                    return "Code";
                case TASKS:
                    return "Issues";
                case WIKI:
                     return "Documentation";
            }

            return type.toString();
        }

        // Compared by identity with the server view's shared placeholder object.
        if( element == ServerContentProvider.INITIALIZING )
            return Messages.viewInitializing;

        if( element instanceof IWorkspaceRoot )
            return Platform.getResourceString(ServerUIPlugin.getInstance().getBundle(), "%viewServers"); //$NON-NLS-1$

        if( element instanceof DcsBuildPlan )
        {
            DcsBuildPlan dcsPlan = (DcsBuildPlan) element;
            return dcsPlan.plan().getLabel();
        }

        if( element instanceof IBuild )
        {
            IBuild job = (IBuild) element;

            // The build timestamp is milliseconds since the epoch and is formatted with the
            // default locale's date-time style. For example, label 12 would show as "#12 (<date
            // time>) <summary>".
            long timeStamp = job.getTimestamp();

            Date date = new Date(timeStamp);

            DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();

            return "#" + job.getLabel() + " (" + dateFormat.format(date) + ") " + job.getSummary(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        if( element instanceof GitRepoNode )
        {
            return ((GitRepoNode) element).getLabel();
        }

        if( element instanceof RepositoryTreeNode )
        {
            return null;
        }

        // Solution nodes show the label of their project record.
        if( element instanceof SolutionNode )
        {
            SolutionNode node = (SolutionNode) element;
            return node.getProjRec().getProjectLabel();
        }

        // Solution groups and plain strings are labeled by their toString value.
        if( element instanceof ProjectSolutions )
        {
            return element.toString();
        }

        if( element instanceof String )
        {
            return element.toString();
        }

        // Elements of any other type get no text.
        return null;
    }

    /**
     * Resolves the path inside this plugin's bundle and creates a new Image, which the caller
     * owns; initImages hands each one to the registry.
     */
    private Image createImage( String path )
    {
        URL url = CloudUiPlugin.bundle().getEntry(path);

        ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);
        return descriptor.createImage();

    }

    /**
     * Creates the image registry on the current display, or on the workbench display when called outside the UI
     * thread, if no registry exists yet.
     */
    protected void getImageRegistry()
    {
        // Does nothing once a registry exists. With no current display and no running workbench,
        // it throws an invalid-thread-access SWTError instead of creating one.
        if( imageRegistry == null )
        {
            if( Display.getCurrent() != null )
            {
                imageRegistry = new ImageRegistry(Display.getCurrent());
            }
            else
            {
                if( !PlatformUI.isWorkbenchRunning() )
                {
                    throw new SWTError(SWT.ERROR_THREAD_INVALID_ACCESS);
                }
                imageRegistry = new ImageRegistry(PlatformUI.getWorkbench().getDisplay());
            }
        }
    }

    private void initImages()
    {
        // The null check ensures images are created only once; getImageRegistry leaves a non-null
        // registry before the puts, or it throws.
        if( imageRegistry == null )
        {
            getImageRegistry();
            imageRegistry.put(IMG_SCM_SERVICE, createImage(IMG_SCM_SERVICE));
            imageRegistry.put(IMG_SCM_SERVICE_DISABLED, createImage(IMG_SCM_SERVICE_DISABLED));
            imageRegistry.put(IMG_WIKI_SERVICE, createImage(IMG_WIKI_SERVICE));

            imageRegistry.put(IMG_TASK_SERVICE, createImage(IMG_TASK_SERVICE));
            imageRegistry.put(IMG_TASK_SERVICE_INACTIVE, createImage(IMG_TASK_SERVICE_INACTIVE));

            imageRegistry.put(IMG_BUILD_SERVICE, createImage(IMG_BUILD_SERVICE));
            imageRegistry.put(IMG_BUILD_SERVICE_INACTIVE, createImage(IMG_BUILD_SERVICE_INACTIVE));
        }
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Disposing the registry releases every image that initImages put into it.
        imageRegistry.dispose();
    }

    @Override
    public Image getImage( Object element )
    {
        // Uses the open or closed project icon from the workbench's shared images, depending on
        // activation.
        if( element instanceof CloudProject )
        {
            CloudProject p = (CloudProject) element;
            return p.isActivated() ? PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_PROJECT") : PlatformUI
                    .getWorkbench().getSharedImages().getImage("IMG_OBJ_PROJECT_CLOSED");
        }
        if( element instanceof CloudProjectService )
        {
            CloudProjectService ps = (CloudProjectService) element;
            switch( ps.getProjectService().getServiceType() )
            {
                case BUILD:
                    // A build service shows the active icon only when a build server is found, the
                    // same test the content provider uses for expansion.
                    return DevCloudCore.findBuildServer((BuildService) ps) != null ? imageRegistry.get(IMG_BUILD_SERVICE)
                            : imageRegistry.get(IMG_BUILD_SERVICE_INACTIVE);
                case SCM:
                    return imageRegistry.get(IMG_SCM_SERVICE);
                case TASKS:
                    return ((TaskService) ps).isActivated()
                            ? imageRegistry.get(IMG_TASK_SERVICE) : imageRegistry.get(IMG_TASK_SERVICE_INACTIVE);
                case WIKI:
                    return imageRegistry.get(IMG_WIKI_SERVICE);
            }
            // Service types without an icon of their own, such as DEPLOYMENT, MAVEN or REVIEWS,
            // get the shared forward tool image.
            return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_TOOL_FORWARD");
        }

        if( element instanceof GitRepoNode )
        {
            GitRepoNode gitRepoNode = (GitRepoNode) element;
            // Cloned repositories use EGit's repository icon; uncloned ones use the disabled
            // repository image.
            if( gitRepoNode.isCloned())
            {
                return RepositoryTreeNodeType.REPO.getIcon();
            }
            return imageRegistry.get(IMG_SCM_SERVICE_DISABLED);
        }

        if( element instanceof SolutionNode )
        {
            return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_PROJECT_CLOSED");
        }

        if (element instanceof ProjectSolutions)
        {
            return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_FOLDER");
        }

        // Build plans and builds use the Mylyn icons; a plan is passed to the delegate as its
        // underlying plan object.
        if( element instanceof DcsBuildPlan )
        {
            DcsBuildPlan dcsPlan = (DcsBuildPlan) element;
            return buildElementLabelProvider.getImage(dcsPlan.plan());
        }

        if (element instanceof IBuild)
        {
            return buildElementLabelProvider.getImage(element);
        }

        return null;
    }

    /**
     * Collects the file-system location of each project in the workspace root into a set.
     */
    Set<File> getWorkspaceProjectFolders(){
        HashSet<File> ret = new HashSet<File>();
        for( IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects() )
        {
            File f = p.getLocation().toFile();
            ret.add(f);
        }
        return ret;
    }

    /**
     * Returns an empty string for null, so a label is never null text.
     */
    protected String notNull( String s )
    {
        if( s == null )
            return ""; //$NON-NLS-1$
        return s;
    }

    public boolean isLabelProperty( Object element, String property )
    {
        if( element instanceof IServer && property.equalsIgnoreCase("ICON") )
            return true;
        return true;
    }

    @Override
    public Image getColumnImage( Object element, int index )
    {
        return null;
    }

    @Override
    public String getColumnText( Object element, int index )
    {
        return null;
    }
}
