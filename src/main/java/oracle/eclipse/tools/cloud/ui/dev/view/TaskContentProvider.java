/*
 * Children of an Issues (tasks) service in the Cloud view, which DevCloudContentProvider leaves
 * out: under an activated service its built-in queries, each shown as its user-defined query once
 * activated, then the other user-defined queries; under a user-defined query the tasks it finds
 * (read from the cloud, with a placeholder while they are read). A query added to or deleted from
 * the task list refreshes the services shown with that task repository.
 */
package oracle.eclipse.tools.cloud.ui.dev.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import oracle.eclipse.tools.cloud.dev.BuiltInQuery;
import oracle.eclipse.tools.cloud.dev.TaskService;
import oracle.eclipse.tools.cloud.dev.UserDefinedQuery;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.mylyn.internal.tasks.core.ITaskListChangeListener;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskContainerDelta;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.sapphire.Listener;

public class TaskContentProvider implements ITreeContentProvider, ITaskListChangeListener
{
    /**
     * Set by inputChanged and used by refresh; it is null until the provider gets an input.
     */
    private StructuredViewer viewer;
    /**
     * Holds each activated service whose children were listed, and nothing is ever removed. It is
     * a concurrent set so containersChanged can walk it while getChildren adds to it.
     */
    private final Set<TaskService> shown = ConcurrentHashMap.newKeySet();

    public TaskContentProvider()
    {
        // Registered here and removed in dispose, so each provider must be disposed to stop its
        // task list notifications.
        TasksUiPlugin.getTaskList().addChangeListener( this );
    }

    public void inputChanged( Viewer v, Object oldInput, Object newInput )
    {
        viewer = (StructuredViewer) v;
    }

    /**
     * A changed query is matched to services by URL: any shown service whose project service URL
     * equals the query's repository URL is refreshed.
     */
    public void containersChanged( Set<TaskContainerDelta> deltas )
    {
        for( TaskContainerDelta delta : deltas )
        {
            String url = ( (RepositoryQuery) delta.getElement() ).getRepositoryUrl();
            for( TaskService ts : shown )
            {
                if( ts.getProjectService().getUrl().equals( url ) )
                    refresh( ts );
            }
        }
    }

    private void refresh( Object element )
    {
        // Posted to the display thread, since the notification may come from elsewhere. The
        // control may be disposed by the time the refresh runs.
        viewer.getControl().getDisplay().asyncExec( () -> {
            if( !viewer.getControl().isDisposed() )
                viewer.refresh( element );
        } );
    }

    /**
     * Gives no root elements; this provider only adds children below nodes that other providers
     * supply.
     */
    public Object[] getElements( Object input )
    {
        return new Object[ 0 ];
    }

    public Object[] getChildren( Object element )
    {
        if( element instanceof TaskService && ( (TaskService) element ).isActivated() )
        {
            TaskService ts = (TaskService) element;
            shown.add( ts );
            List<Object> children = new ArrayList<Object>();
            // Example: built-in queries A and B, with user-defined queries B and C. The children
            // are A, user B (in B's built-in place), then C. C is added because contains uses
            // equals and does not find it.
            for( BuiltInQuery bq : ts.getBuiltInQueries() )
            {
                UserDefinedQuery uq = ts.findUserDefinedQuery( bq.getName() );
                children.add( uq != null ? uq : bq );
            }
            for( UserDefinedQuery uq : ts.getUserDefinedQueries() )
            {
                if( !children.contains( uq ) )
                    children.add( uq );
            }
            return children.toArray();
        }
        if( element instanceof UserDefinedQuery )
        {
            final UserDefinedQuery query = (UserDefinedQuery) element;
            RemoteData<?> tasks = query.tasks();
            if( tasks.available() )
                return ( (List<?>) tasks.content() ).toArray();
            // The listener removes itself on its first event and refreshes the query node, so the
            // next getChildren call finds the tasks available.
            tasks.attach( new Listener()
            {
                @Override
                public void handle( org.eclipse.sapphire.Event event )
                {
                    tasks.detach( this );
                    refresh( query );
                }
            } );
            tasks.fetch( true );
            // The placeholder row stands in until the fetch above answers.
            return new Object[] { FetchingRemoteDataNode.INSTANCE };
        }
        return new Object[ 0 ];
    }

    public Object getParent( Object element )
    {
        if( element instanceof BuiltInQuery )
            return ( (BuiltInQuery) element ).getTaskService();
        if( element instanceof UserDefinedQuery )
            return ( (UserDefinedQuery) element ).getTaskService();
        return null;
    }

    public boolean hasChildren( Object element )
    {
        // Agrees with getChildren: an activated service or any user-defined query expands, even if
        // the query finds no tasks.
        return element instanceof TaskService ? ( (TaskService) element ).isActivated() : element instanceof UserDefinedQuery;
    }

    public void dispose()
    {
        TasksUiPlugin.getTaskList().removeChangeListener( this );
    }
}
