/*
 * Feeds the navigator tree with storage services, containers and folders, whose children come from
 * member lists that load remote data. getChildren returns the loaded members, a fetch-failed
 * placeholder, or starts a fetch and returns a fetching placeholder. One shared listener on every
 * member list it reaches refreshes that folder on the UI thread when content arrives or a fetch
 * fails, which calls getChildren again. Services and containers are remembered so dispose can
 * detach the listener from them and the folders below.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.storage.StorageFolder;
import oracle.eclipse.tools.weblogic.fetch.FetchFailedNode;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Storage content provider for the Cloud Explorer
 * It implements the {@link ITreeContentProvider} interface.
 */
public class StorageSystemContentProvider implements ITreeContentProvider {
	
    /**
     * Set by inputChanged; the listener uses it, so input must be set before any fetch completes.
     */
    private CommonViewer viewer;
    /**
     * Containers whose children were requested; read only by dispose.
     */
    private Set<StorageContainer> containerCache = new HashSet<StorageContainer>();
    /**
     * Services whose children were requested; read only by dispose.
     */
    private Set<StorageServiceDesc> serviceCache = new HashSet<StorageServiceDesc>();

    
	@Override
    public void inputChanged(Viewer v, Object oldInput, Object newInput) {
        this.viewer = (CommonViewer) v;
    }

    public Object[] getElements(Object inputElement) {
        // Wraps the input so that it appears as the single root node.
        return new Object[] { inputElement };
    }

    @Override
    public Object[] getChildren(Object parentElement) {
    	FolderFacade.Members members = null;
    	
    	if (parentElement instanceof StorageServiceDesc) {
    		StorageServiceDesc storageServ = (StorageServiceDesc)parentElement;
    		serviceCache.add(storageServ);
            members = storageServ.members();
        } else if (parentElement instanceof StorageContainer) {
    		StorageContainer container = (StorageContainer)parentElement;
    		containerCache.add(container);
    		members = container.members();
    	} else if (parentElement instanceof StorageFolder) {
            StorageFolder folder = (StorageFolder) parentElement;
            members = folder.members();
        } else {
            return new Object[0];
        }
    	
    	//attach listener
    	members.attach(folderMembersListener);
                
        if( members.available() ) 
        {
        	List<ResourceFacade> list = members.content();
            return list.toArray();
        }
        else if( members.fetchFailed() )
        {
            return new Object[] { FetchFailedNode.INSTANCE };
        }
        else 
        {
            // Starts loading. When the members report content or failure, the listener refreshes
            // the folder and the next call takes one of the branches above.
            members.fetch( true, null);
            return new Object[] { FetchingRemoteDataNode.INSTANCE };
        }
    }
    
    public Object getParent(Object element) {
        if( element instanceof StorageContainer ) {
        	StorageContainer container = (StorageContainer)element;
            return container.getStorageService();
        }
        else if( element instanceof ResourceFacade ) {
            return ((ResourceFacade)element).parent();
        }
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Every FolderFacade reports children before any fetch, so an expand arrow shows even for
        // empty folders.
        return element instanceof FolderFacade;
    }
    
    private Listener folderMembersListener = new FilteredListener<RemoteData.Event>()
    {
    	@Override
        protected void handleTypedEvent( final RemoteData.Event event )
        {
    		// Other RemoteData events are ignored.
    		if( event instanceof RemoteData.ContentEvent || event instanceof RemoteData.FetchFailedEvent ) 
            {
            	final FolderFacade folder =
                        ( (FolderFacade.Members) event.data() ).folder();
            
                // asyncExec hands the refresh to the display thread, which SWT requires for widget
                // access, and lets the handler return at once.
                viewer.getControl().getDisplay().asyncExec( new Runnable()
                
                {
                	@Override
                    public void run()
                    {
                        // The view may have closed since the fetch began.
                        if (!viewer.getControl().isDisposed())
                            viewer.refresh(folder);
                    }
                
                } );
            
            }
        }
    
    };
   
    public void dispose() {
    	// Nulling the listener marks the provider disposed, so a second dispose does nothing.
    	if( folderMembersListener != null ) {
    		for (StorageServiceDesc service : serviceCache) {
    			service.members().detach(folderMembersListener);
    		}
    		for (StorageContainer container : containerCache) {
    			detach(container);
    		}
            folderMembersListener = null;
        }
    }
    
    /**
     * Recursively detach all references under a resource
     * @param resource
     */
    private void detach(ResourceFacade resource) {
    	// Containers and folders are handled. A disposed member list is skipped; any other has the
    	// listener removed, even while its fetch runs or after it failed, and the members of a
    	// loaded list are visited recursively.
    	if (resource instanceof FolderFacade) {
    		FolderFacade folder = (FolderFacade)resource;
    		if (folder.members().disposed()) {
    			return;
    		}
    		
    		folder.members().detach(folderMembersListener);
    		if (folder.members().available()) {
    			
    			//iterate through the member recursively
    			List<ResourceFacade> list = folder.members().content();
    			for (ResourceFacade member: list) {
    				detach(member);
    			}
    		}
    	}
    }
}
