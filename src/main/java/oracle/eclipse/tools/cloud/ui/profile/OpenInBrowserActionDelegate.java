/*
 * Opens a web browser on the URL that belongs to the single element selected in a tree view.
 * selectionChanged records the first selected element and its tree path in fields, then sets the
 * action's label and enablement by the element's type. run reads those fields and derives a URL by
 * type: a connection's portal, a service descriptor, a server's descriptor looked up through its
 * parent connection, or a deployed module's URL from the cloud deployer. When no URL results, the
 * element is handed to a fallback delegate. init must have stored the view before run handles a
 * service descriptor, since that branch casts it.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.cloud.profile.ServiceDesc;
import oracle.eclipse.tools.cloud.server.internal.INuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.modules.CloudJavaEEModule;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibrary;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.weblogic.server.modules.JavaEEModule;
import oracle.eclipse.tools.weblogic.server.modules.PublishedModule;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jst.j2ee.internal.deployables.J2EEFlexProjDeployable;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.IServerModule;
import org.eclipse.wst.server.ui.internal.view.servers.ModuleServer;

public class OpenInBrowserActionDelegate implements IViewActionDelegate {

	/**
	 * Fallback for elements that yield no URL; its canOpen also decides enablement for types that
	 * selectionChanged does not list.
	 */
	oracle.eclipse.tools.cloud.ui.dev.action.OpenInBrowserActionDelegate devCloudBrowserAction =  new oracle.eclipse.tools.cloud.ui.dev.action.OpenInBrowserActionDelegate();
	

	/**
	 * Set by selectionChanged or setSelection; path changes only when a selection has paths, so
	 * otherwise it keeps the previous one.
	 */
	Object element = null;
	TreePath path = null;
	IViewPart view = null;

	public OpenInBrowserActionDelegate() {
	}

	@Override
	public void run(IAction action) {
		// With no element recorded, run does nothing.
		if (element != null) {
			
			String url = null;
			// The type tests are separate ifs rather than an else chain, so when an element
			// matches more than one type, the last matching branch sets the URL.
			if (element instanceof CloudConnection) {
				CloudConnection conn = (CloudConnection) element;
				ICloudProfile profile = conn.profile();
				url = profile.getCloudPortalUrl().content();
			}
			
			// The profile view is refreshed for this descriptor before its URL is read; this needs
			// the view from init to be a CloudProfileView.
			if (element instanceof ServiceDesc) {
				ServiceDesc servDesc = (ServiceDesc) element;
				((CloudProfileView) view).refresh(servDesc); 
				url = servDesc.getUrl();
			}
			
			if (element instanceof IServer) {
				IServer server = (IServer) element;
				if (path != null)
				{
					// The last segment is the server itself, so the one before it is taken as its
					// connection; for a path of connection then server, the count is 2 and segment
					// 0 is read.
					CloudConnection connection = (CloudConnection)path.getSegment(path.getSegmentCount() - 2);
					ServiceDesc sd = connection.services().getServiceDesc(server);
					if (sd != null)
						url = sd.getUrl(); 
				}
			}
			
			if( element instanceof JavaEEModule ) 
			{
			    JavaEEModule module = (JavaEEModule) element;
			    // Only a CloudJavaEEModule yields a URL here; any other JavaEEModule leaves url
			    // null and goes to the fallback.
			    url = getPublishedModuleUrl( module );                
			}

			if( element instanceof ModuleServer )
			{
			    ModuleServer ms = (ModuleServer) element;
			    IModule[] m = ms.getModule();
			    IServer s = ms.getServer();

			    // A null or empty module array leaves url null, so the fallback delegate handles
			    // the element.
			    if( m != null && m.length > 0 )
			    {
			        url = getModuleRootURL( s, m );
			    }
			}
			
			if (url == null)
			{
				devCloudBrowserAction.open(element);
				return;
			}
			
			try {
			    // A failure to open is only printed, and the user sees no message.
			    CloudUiPlugin.openURL( url );
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

	/**
	 * Sets the element without touching path, so a later IServer run uses whatever path the last
	 * selection left.
	 */
	public void setSelection(Object obj) {
		element = obj;
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		TreeSelection ts = null;
		// The cast assumes the view always supplies a TreeSelection.
		ts = (TreeSelection) selection;
		// With several items selected, the action is disabled, and element and path keep their
		// earlier values.
		if (ts.size() > 1) {
			action.setEnabled(false);
			return;
		}
		
		if (ts.getPaths().length > 0)
			path = ts.getPaths()[0];

		element = ts.getFirstElement();

		action.setText("Open in Browser");
		// Enabled for IServer and CloudConnection, which set no enablement of their own below.
		action.setEnabled(true);
		// IServer is caught here, so the later IServer test in the chain is never reached.
		if (element instanceof CloudConnection) {
			action.setText("Open Cloud Portal");
		} else if (element instanceof IServer) {
			action.setText("Open Java Cloud Service Control");
		} else if (element instanceof ServiceDesc) {
			ServiceDesc sd = (ServiceDesc)element;
			// Descriptor types other than DB and JCS keep the default label.
			if (sd.getType() == ServiceDesc.TYPE.DB)
				action.setText("Open Application Express");
			else if (sd.getType() == ServiceDesc.TYPE.JCS)
				action.setText("Open Java Cloud Service Control");
			action.setEnabled(true);
			return;
		} else if (element instanceof IServerModule) {
			action.setEnabled(true);
			return;
		} else if (element instanceof CloudSharedLibrary) {
			action.setEnabled(false);
			return;
		}
		else if( element instanceof IServer || element instanceof JavaEEModule)
		{
		    action.setEnabled(true);
		    return;
		}
		else if( element instanceof ResourceFacade )
		{
		    action.setEnabled(false);
		    return;
		}
		else
		{
		    action.setEnabled(devCloudBrowserAction.canOpen(element));
		}
	}

	@Override
	public void init(IViewPart view) {
		this.view = view;
	}
	
	/**
	 * Loads the cloud runtime adapter of the module's server and asks its deployer to describe the
	 * application by tenant, service and module label. It returns the first entry of a non-empty
	 * list stored under the "URLs" key, or null for non-cloud modules, a missing or empty list, or
	 * a CoreException.
	 */
	String getPublishedModuleUrl( PublishedModule m )
	{
	    if( m instanceof CloudJavaEEModule )
	    {
            final IServer server = m.server();
            final IRuntime rt = server.getRuntime();
	        final OracleCloudRuntime runtime = (OracleCloudRuntime)rt.loadAdapter( OracleCloudRuntime.class, new NullProgressMonitor() );
	        
	        try
	        {
	            final INuviaqDeployer deployer = runtime.getNuviaqDeployer();
	            final HashMap<?,?> map = deployer.describeApplication(runtime.getTenantName(), runtime.getServiceName(), m.label() );
	            
	            for( Object key : map.keySet() ) 
	            {
	                Object val = map.get(key);
	                
	                if( key.equals("URLs") && val instanceof List ) 
	                {
	                    List<?> urlList = (List<?>)val;
	                    
	                    if( urlList.size() > 0 ) 
	                    {
	                        return urlList.get(0).toString();
	                    }
	                }
	            }
	        }
	        catch( CoreException e )
	        {
	        }
	    }
	    
	    return null;
	}
	
	/**
	 * m[0] is the root application, and m[1], when present, is the child module whose project's
	 * web context root picks among the deployer's URLs. For URLs ending in "/a" and "/shop" with
	 * context root "shop", the second is returned; when none matches, the first is returned. Any
	 * failure returns null.
	 */
	@SuppressWarnings( {"rawtypes","unchecked"} )
	public static String getModuleRootURL( IServer server, IModule[] m )
	{
	    try
	    {
	        final IModule root = m[0];
	        // A one-element array uses the root both for the lookup and for the context root.
	        final IModule module = (m.length > 1) ? m[1] : m[0];
	    
	        // Ask the cloud deployer for the URLs of the deployed application
	        
	        final IRuntime runtime = server.getRuntime();
	        final OracleCloudRuntime cloudRuntime = (OracleCloudRuntime)runtime.loadAdapter( OracleCloudRuntime.class, new NullProgressMonitor() );
	        
            final INuviaqDeployer deployer = cloudRuntime.getNuviaqDeployer();
            // Starts empty, so when describeApplication throws, the size check fails and null is
            // returned.
            List<String> urls = Collections.emptyList();
            
            try
            {
                final HashMap map = deployer.describeApplication( cloudRuntime.getTenantName(), cloudRuntime.getServiceName(), root.getName() );
                // If the map has no "URLs" entry, urls becomes null and the outer catch makes the
                // method return null.
                urls = (List<String>)map.get( "URLs" );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            
            if( urls.size() > 0 )
            {
                final J2EEFlexProjDeployable deployable = new J2EEFlexProjDeployable( module.getProject() );
                final String webContextRoot = deployable.getContextRoot();
            	
                for( String webUrl : urls )
                {
                    if( webUrl.endsWith( webContextRoot ) )
                    {
                        return webUrl;
                    }
                }
                
                return urls.get(0);
            }
	    }
	    catch( Exception e )
	    {
	    }
        
	    return null;
	}
}
