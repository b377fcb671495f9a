/*
 * Builds a developer-cloud tree from remote data that is loaded on demand. getChildren walks from
 * a service descriptor to its projects, then to services, Git repositories or build plans, and
 * then to builds; when a RemoteData holder is not yet available it starts a fetch and returns one
 * fetching placeholder. A single shared listener is attached to each holder it touches and
 * recorded in remoteDataSet. It maps each content event to the tree node that owns that data and
 * refreshes that node on the UI thread, so the next getChildren call sees the loaded content.
 * Repository subtrees are cached in and delegated to a GitContentProvider, and dispose detaches
 * the listener and disposes that provider.
 */
package oracle.eclipse.tools.cloud.ui.dev.view;

import com.tasktop.c2c.server.cloud.domain.ServiceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.dev.BuildPlans;
import oracle.eclipse.tools.cloud.dev.BuildService;
import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.dev.CloudProjectService;
import oracle.eclipse.tools.cloud.dev.CloudProjectServices;
import oracle.eclipse.tools.cloud.dev.CloudRepositoryNode;
import oracle.eclipse.tools.cloud.dev.DcsBuildPlan;
import oracle.eclipse.tools.cloud.dev.DcsBuilds;
import oracle.eclipse.tools.cloud.dev.DevCloudCore;
import oracle.eclipse.tools.cloud.dev.DevCloudProjects;
import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.dev.GitRepoNode;
import oracle.eclipse.tools.cloud.dev.GitRepos;
import oracle.eclipse.tools.cloud.dev.ProjectSolutions;
import oracle.eclipse.tools.cloud.dev.ScmService;
import oracle.eclipse.tools.cloud.dev.SolutionNode;
import oracle.eclipse.tools.cloud.dev.TaskService;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.mylyn.builds.core.IBuild;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.util.ListFactory;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.wst.server.ui.internal.viewers.BaseContentProvider;

@SuppressWarnings("restriction")
public class DevCloudContentProvider extends BaseContentProvider implements ITreeContentProvider
{
    public static Object INITIALIZING = new Object();

    /**
     * Receives every viewer input change and holds the CloudRepositoryNode objects added in
     * getChildren, so getChildren and getParent can delegate to it for repository nodes.
     */
    private GitContentProvider gitContentProvider = new GitContentProvider();
    /**
     * Set on each input change; the listener uses it to reach the display and refresh nodes, so it
     * must be set before any content event arrives.
     */
    private CommonViewer viewer;

    /**
     * Created lazily by the first getChildren call and shared by every RemoteData holder; null
     * again after dispose.
     */
    private Listener devCloudRemoteDataListener;

    /**
     * Each RemoteData the listener was attached to, so dispose can detach from all of them;
     * because this is a set, a holder met on repeated getChildren calls is stored once.
     */
    private Set<RemoteData<?>> remoteDataSet = new HashSet<RemoteData<?>>();

    public DevCloudContentProvider()
    {

    }

    /**
     * The cast assumes the provider is installed only in a common navigator viewer; any other
     * viewer type makes this throw ClassCastException.
     */
    public void inputChanged( Viewer v, Object oldInput, Object newInput )
    {
        viewer = (CommonViewer) v;
        this.gitContentProvider.inputChanged(v, oldInput, newInput);
    }

    @Override
    public Object[] getElements( Object input )
    {
        List<ICloudProfile> list = new ArrayList<ICloudProfile>();

        return list.toArray();
    }

    /**
     * Returns at once if the listener already exists, so getChildren can call this on every
     * expansion.
     */
    private void initRemoteListener()
    {
        if( devCloudRemoteDataListener != null )
            return;

        devCloudRemoteDataListener = new FilteredListener<RemoteData.ContentEvent>()
        {

            @SuppressWarnings( "synthetic-access" )
            @Override
            protected void handleTypedEvent( RemoteData.ContentEvent event )
            {

                // Maps the data holder that changed to the tree element whose children it
                // supplies. For example, a DevCloudProjects event refreshes its DevServiceDesc, so
                // the fetching placeholder under it is replaced by the project list. Unrecognised
                // data yields null and no refresh.
                final Object parent;

                if( event.data() instanceof DevCloudProjects )
                {
                    DevServiceDesc dcs = ((DevCloudProjects) event.data()).devServiceDesc();
                    parent = dcs;
                }
                else if( event.data() instanceof CloudProjectServices )
                {
                    CloudProjectServices cps = (CloudProjectServices) event.data();
                    parent = cps.cloudProject();
                    cps.cloudProject().getRemoteGitUrls();
                }
                else if( event.data() instanceof GitRepos )
                {
                    GitRepos gitRepos = (GitRepos) event.data();
                    parent = gitRepos.scmService();
                }
                else if( event.data() instanceof BuildPlans )
                {
                    BuildPlans buildPlans = (BuildPlans) event.data();
                    parent = buildPlans.getBuildService();
                }
                else if( event.data() instanceof DcsBuilds )
                {
                    DcsBuilds buildJobs = (DcsBuilds) event.data();
                    parent = buildJobs.buildPlan();
                }
                else
                {
                    parent = null;
                }

                // Events may arrive on a background thread, so the refresh is posted to the
                // display thread; this disposed check avoids reaching through a dead control to
                // its display.
                if( parent != null && !viewer.getControl().isDisposed() )
                {
                    viewer.getControl().getDisplay().asyncExec(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // ... and again when it runs: the view may have closed meanwhile.
                            if( !viewer.getControl().isDisposed() )
                                viewer.refresh(parent);
                        }
                    });

                }

            }
        };
    }

    /**
     * Each branch attaches the listener before testing availability, so a fetch started here
     * reports back and triggers a refresh of this element.
     */
    @Override
    public Object[] getChildren( Object element )
    {
        initRemoteListener();

        if( element instanceof DevServiceDesc )
        {
            DevServiceDesc devSvcDesc = (DevServiceDesc) element;
            DevCloudProjects devCloudProjects = devSvcDesc.cloudProjects();
            devCloudProjects.attach(devCloudRemoteDataListener);
            remoteDataSet.add(devCloudProjects);

            // Placeholder path: the fetch completes later and the listener refreshes devSvcDesc,
            // which calls this again with available() true.
            if( !devCloudProjects.available() )
            {
                devCloudProjects.fetch(true, null);
                return new Object[] { FetchingRemoteDataNode.INSTANCE };
            }

            ListFactory<CloudProject> cloudProjList = ListFactory.start();

            // Keeps only projects the user is a member of unless the descriptor shows all
            // projects. For example, projects A (member) and B (not a member) give [A] by default
            // and [A, B] when show-all is on.
            for( CloudProject p : devCloudProjects.content() )
            {
                if( devSvcDesc.getShowAllProjects() )
                {
                    cloudProjList.add(p);
                }
                else
                {
                    if( p.isMember() )
                        cloudProjList.add(p);
                }

            }

            return cloudProjList.result().toArray();
        }

        if( element instanceof CloudProject )
        {
            CloudProject p = (CloudProject) element;
            // Inactive projects get no children and start no fetch; hasChildren also reports false
            // for them.
            if( p.isActivated())
            {
                CloudProjectServices cps = p.projectServices();
                cps.attach(devCloudRemoteDataListener);
                remoteDataSet.add(cps);

                if( !cps.available() )
                {
                    cps.fetch(true, null);
                    return new Object[] { FetchingRemoteDataNode.INSTANCE };
                }
                // The services list is wrapped read-only before it is copied into the array.
                return ListFactory.unmodifiable(cps.content()).toArray();
            }
            else
                return new Object[]{};
        }

        if( element instanceof CloudProjectService )
        {
            CloudProjectService ps = (CloudProjectService) element;

            if( ps instanceof ScmService )
            {
                ScmService scmSvc = (ScmService) ps;
                GitRepos gitRepos = scmSvc.gitRepos();
                gitRepos.attach(devCloudRemoteDataListener);
                remoteDataSet.add(gitRepos);

                if( gitRepos.available() )
                {
                    List<Object> ret = new ArrayList<Object>();
                    // Each repository that has a CloudRepositoryNode is shown as that node and
                    // cached, so later getChildren and getParent calls for it go to
                    // gitContentProvider. Repositories without one stay as GitRepoNode leaves.
                    for( Object obj : gitRepos.content().toArray() )
                    {
                        GitRepoNode gitRepoNode = (GitRepoNode)obj;
                        CloudRepositoryNode repo = gitRepoNode.getRepositoryNode();
                        if( repo != null )
                        {
                            gitContentProvider.addToCache(repo);
                            ret.add(repo);
                        }
                        else
                        {
                            ret.add(gitRepoNode);
                        }
                    }
                    return ret.toArray();
                }
                // Reached only while the repository list is not yet available.
                gitRepos.fetch(true, null);
                return new Object[] { FetchingRemoteDataNode.INSTANCE };
            }
            else if( ps instanceof TaskService )
            {
                return null;
            }
            else if( ps instanceof BuildService )
            {
                BuildService buildSvc = (BuildService) ps;

                // Without a matching build server the service has no children and nothing is
                // fetched; hasChildren and the label provider's icon apply the same test.
                if( DevCloudCore.findBuildServer(buildSvc) == null )
                    return new Object[] {};

                BuildPlans buildJobs = buildSvc.buildPlans();
                buildJobs.attach(devCloudRemoteDataListener);
                remoteDataSet.add(buildJobs);
                if( buildJobs.available() )
                {
                    return buildJobs.content().toArray();
                }
                buildJobs.fetch(true, null);
                return new Object[] { FetchingRemoteDataNode.INSTANCE };

            }
        }

        // Repository subtrees come entirely from gitContentProvider, which relies on the node
        // having been cached above.
        if (element instanceof CloudRepositoryNode)
        {
            CloudRepositoryNode repo = (CloudRepositoryNode)element;
            return gitContentProvider.getChildren(repo);
        }

        if( element instanceof DcsBuildPlan )
        {
            DcsBuildPlan plan = (DcsBuildPlan) element;
            DcsBuilds buildsFetcher = plan.dcsBuilds();
            buildsFetcher.attach(devCloudRemoteDataListener);
            remoteDataSet.add(buildsFetcher);

            if( buildsFetcher.available() )
            {
                return buildsFetcher.content().toArray();
            }
            buildsFetcher.fetch(true, null);
            return new Object[] { FetchingRemoteDataNode.INSTANCE };
        }

        if( element instanceof ProjectSolutions )
        {
            ProjectSolutions psolutions = (ProjectSolutions)element;

            List<Object> ret = psolutions.getSolutions();

            return ret.toArray();
        }

        // Fallback for any other element, including the fetching placeholder: an empty array.
        return Collections.emptyList().toArray();
    }

    /**
     * Mirrors getChildren so the viewer can reveal elements: each node maps to the object it was
     * listed under, and repository nodes are resolved by gitContentProvider. Unknown elements give
     * null.
     */
    @Override
    public Object getParent( Object element )
    {
        if( element instanceof DevServiceDesc )
            return ((DevServiceDesc) element).connection();

        if( element instanceof CloudProject )
            return ((CloudProject) element).getDevServiceDesc();

        if( element instanceof CloudProjectService )
            return ((CloudProjectService) element).getCloudProject();

        if( element instanceof GitRepoNode )
            return ((GitRepoNode) element).getCloudProjectService();

        if( element instanceof CloudRepositoryNode )
        {
            return gitContentProvider.getParent((CloudRepositoryNode) element);
        }

        if( element instanceof ProjectSolutions )
        {
            return ((ProjectSolutions)element).getGitRepoNode();
        }

        if( element instanceof SolutionNode )
        {
            return ((SolutionNode)element).getCloudProjSolution();
        }

        return null;
    }

    /**
     * Order matters: BuildService is tested before the general CloudProjectService branch, because
     * build services are also project services and would otherwise fall into that branch and
     * report false.
     */
    @Override
    public boolean hasChildren( Object element )
    {
        if( element instanceof SolutionNode )
            return false;

        if( element instanceof IBuild )
            return false;

        if( element instanceof BuildService )
        {
            if( DevCloudCore.findBuildServer((BuildService) element) != null )
                return true;
            return false;
        }

        if( element instanceof CloudProject )
        {
            CloudProject p = (CloudProject) element;
            return p.isActivated();
        }

        if( element instanceof CloudProjectService)
        {
            CloudProjectService ps = (CloudProjectService) element;
            // Among the remaining services only SCM and task services can expand, and only while
            // activated.
            if (ps.getProjectService().getServiceType() == ServiceType.SCM ||
                ps.getProjectService().getServiceType() == ServiceType.TASKS)
                return ps.isActivated();
            else
                return false;
        }

        if( element instanceof FetchingRemoteDataNode )
            return false;
        if( element instanceof GitRepoNode )
        {
            GitRepoNode node = (GitRepoNode) element;
            if (node.getRepositoryNode() != null)
                return true;
            return false;
        }

        if( element instanceof DevServiceDesc )
        {
            DevServiceDesc devSvc = (DevServiceDesc) element;
            return devSvc.isActivated();
        }

        // Anything not matched above, such as a DcsBuildPlan, is treated as expandable, so the
        // viewer calls getChildren, which may start a fetch.
        return true;
    }

    @Override
    public void dispose()
    {
        super.dispose();

        // The listener is detached only from holders not yet disposed, then dropped, so a later
        // getChildren would create a fresh one.
        if( devCloudRemoteDataListener != null )
        {
            for( RemoteData<?> rmd : remoteDataSet )
            {
                if( !rmd.disposed() )
                {
                    rmd.detach(devCloudRemoteDataListener);
                }
            }

            devCloudRemoteDataListener = null;

        }
        gitContentProvider.dispose();
    }
}
