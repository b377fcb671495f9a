/*
 * Command handler that refreshes the remote data behind the selected tree items. Each selected
 * element is adapted through the platform adapter manager to a RemoteDataSet, a set of RemoteData.
 * The handler is enabled when any such data is not disposed and is either available or has failed
 * to fetch. On execute it collects all the data into one set, clears each item, updates the
 * profile views for the first selected element, and fetches again with a true argument.
 */
package oracle.eclipse.tools.cloud.ui.internal;

import java.util.Iterator;
import java.util.Set;

import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.fetch.RemoteDataSet;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.sapphire.util.SetFactory;
import org.eclipse.ui.handlers.HandlerUtil;

public final class CloudRefreshActionHandler

    extends AbstractHandler
    
{
    @Override
    public void setEnabled( final Object ctxt )
    {
        final IEvaluationContext context = (IEvaluationContext) ctxt;
        // Reads the current selection from the evaluation context that the command framework
        // passes in.
        final Object selection = context.getVariable( "selection" );
        
        if( selection instanceof IStructuredSelection )
        {
            final Iterator<?> itr = ( (IStructuredSelection) selection ).iterator();
            
            while( itr.hasNext() )
            {
                final Set<RemoteData<?>> set = extract( itr.next() );
                
                if( set != null )
                {
                    for( RemoteData<?> data : set )
                    {
                        // Data that is neither available nor failed, such as data still being
                        // fetched, does not enable the command.
                        if( ! data.disposed() && ( data.available() || data.fetchFailed() ) )
                        {
                            setBaseEnabled( true );
                            return;
                        }
                    }
                }
            }
        }
        
        setBaseEnabled( false );
    }

    public final Object execute( final ExecutionEvent event ) 
    {
        final ISelection selection = HandlerUtil.getCurrentSelection( event );
        
        // Collects everything into a set, so a RemoteData reached from two selected elements is
        // refreshed only once.
        final SetFactory<RemoteData<?>> setOfDataFactory = SetFactory.start();
        
        if( selection instanceof IStructuredSelection )
        {
            for( final Iterator<?> itr = ( (IStructuredSelection) selection ).iterator(); itr.hasNext(); )
            {
                setOfDataFactory.add( extract( itr.next() ) );
            }
        }
        
        final Set<RemoteData<?>> setOfData = setOfDataFactory.result();
        
        if( setOfData.isEmpty() )
        {
            return null;
        }
        else if( setOfData.size() == 1 )
        {
            final RemoteData<?> data = setOfData.iterator().next();
            data.clear();
            TreeSelection ts =  (TreeSelection) selection;           
            CloudProfileView.updateViews(ts.getFirstElement());
            data.fetch( true );
        }
        else
        {
            // For each data item, the views are updated for the same first selected element.
            for( final RemoteData<?> data : setOfData )
            {
                data.clear();
                TreeSelection ts =  (TreeSelection) selection;           
                CloudProfileView.updateViews(ts.getFirstElement());               
                data.fetch( true );
            }
        }

        return null;
    }

    private Set<RemoteData<?>> extract( final Object element )
    {
        // Returns null when an element has no RemoteDataSet adapter.
        return Platform.getAdapterManager().getAdapter( element, RemoteDataSet.class );
    }

}
