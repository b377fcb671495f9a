/*
 * Shows cloud connections as a navigator tree inside a page book, which swaps to a form with
 * Connect and Open an account links whenever the tree is empty. On creation it adds a double-click
 * handler, a sorter and context activation, sets the viewer input to ROOT_NODE, and then registers
 * listeners on the server registry, on single servers and on the connection profile manager. Those
 * listeners turn server lifecycle, publish, state and database profile changes into refreshes of
 * the matching tree nodes. The refreshes are posted to the UI thread and skipped once the tree is
 * disposed, and dispose detaches every listener it attached.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.db.DBaasDTPUtils;
import oracle.eclipse.tools.cloud.db.DBaasServiceDesc;
import oracle.eclipse.tools.cloud.db.IDBaasInstanceConfig;
import oracle.eclipse.tools.cloud.jaas.JaasServiceActivator;
import oracle.eclipse.tools.cloud.profile.ConnectionState;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.common.ui.util.otn.BrowserLauncher;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServerRuntime;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IProfileListener;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.eclipse.wst.server.core.IPublishListener;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerLifecycleListener;
import org.eclipse.wst.server.core.IServerListener;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerEvent;

/**
 * tableViewer is only assigned in deferredInitialize, so getViewer, refresh, update and
 * toggleDefaultPage depend on createPartControl having run first.
 */
public class CloudProfileView extends CommonNavigator {
	public static final String ID = "oracle.eclipse.tools.cloud.ui.CloudProfileView";
	private static final String CLOUD_VIEW_CONTEXT = "org.eclipse.ui.cloudViewScope";
	/**
	 * Sentinel used as the viewer input; the content provider returns connections only when asked
	 * for the elements of this exact object.
	 */
	public static final Object		ROOT_NODE				= new Object();
	protected CommonViewer			tableViewer;
	/**
	 * The page book shows either mainPage, the viewer's tree control, or noServersPage, the link
	 * form; toggleDefaultPage picks between them.
	 */
	private Control					mainPage;
	private Control					noServersPage;
	private PageBook				book;
	private OpenInBrowserActionDelegate	openBrowserAction = new OpenInBrowserActionDelegate();
	/**
	 * The listeners are created in addServerListener and kept in fields so that dispose can remove
	 * the same instances.
	 */
	private IServerLifecycleListener	serverListener = null;
	private IPublishListener			publishListener = null;
	private IServerListener				serverStateListener = null;
	private IProfileListener			dtpProfileListener = null;

	@Override
	public void createPartControl( Composite parent )
	{
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		book = new PageBook(parent, SWT.NULL);
		// The navigator builds its viewer inside the page book, so the tree becomes one page of
		// the book rather than a direct child of parent.
		super.createPartControl(book);
		mainPage = getCommonViewer().getControl();
		noServersPage = createDefaultPage(toolkit);
		// Starts on the link page; deferredInitialize switches to the tree when connections
		// already exist.
		book.showPage(noServersPage);
		CommonViewer viewer = getCommonViewer();
		openBrowserAction.init( this );
		CloudViewerDoubleClickHandler dbclkHandler = new CloudViewerDoubleClickHandler( viewer, openBrowserAction );
		viewer.addDoubleClickListener( dbclkHandler );
		viewer.setSorter(new CloudViewerSorter());
		activateContextService(); 
		// Must run before addServerListener, because the listeners' refresh and update calls
		// dereference tableViewer, which is assigned here.
		deferInitialization();
		addServerListener();		
	}
	
	@Override
	public void setFocus() {
        // Activates the cloud view context again each time the view gains focus, not only at
        // creation.
        activateContextService();
        super.setFocus();
    }
	
	private void activateContextService() {
		IContextService contextSupport = getSite().getService(IContextService.class);
		contextSupport.activateContext(CLOUD_VIEW_CONTEXT);
	}
		
	/**
	 * Attaches the shared publish and state listeners to one server; serverRemoved and dispose
	 * remove them again.
	 */
	public void monitorServer( IServer server )
	{
		server.addPublishListener(this.publishListener);
		server.addServerListener(this.serverStateListener);
	}
	
	@SuppressWarnings( "restriction" )
	private void addServerListener()
	{
		/* Monitor changes to managed servers
		 */
		serverListener = new IServerLifecycleListener()
		{
			@Override
			public void serverRemoved( IServer server )
			{
				// The owning connection is refreshed before the per-server listeners are detached
				// below.
				refreshCloudView( server );
				IRuntime runtime = server.getRuntime();
				// A non-null adapter marks a server backed by a WeblogicServerRuntime; only those
				// servers are checked for a Jaas config; a server without a runtime has none.
				WeblogicServerRuntime wlsRt = runtime == null ? null : (WeblogicServerRuntime) runtime.loadAdapter( WeblogicServerRuntime.class, new NullProgressMonitor() );
				// If this is a jaas server then we need to deactivate the SSH tunnel
				if ( wlsRt != null )
				{
					IJaasInstanceConfig jaasCfg = OracleCloudTools.getJaasConfig( server.getId() );
					if ( jaasCfg != null )
					{
						// Stop the tunnel from a delayed job instead of while the server is being removed.
						Job stopSshJob = new Job( "Stopping SSH Tunnel for " + jaasCfg.getName() )
						{
							protected IStatus run( IProgressMonitor monitor )
							{
								JaasServiceActivator.stopSshTunnel( jaasCfg );
								return Status.OK_STATUS;
							}
						};
						// Delay is 1000 ms; the job returns OK_STATUS once stopSshTunnel returns.
						stopSshJob.schedule( 1000L );
					}
				}
				server.removeServerListener(serverStateListener);
				server.removePublishListener(publishListener);
			}

			@Override
			public void serverChanged( IServer server )
			{
				// serverChanged refreshes the server node itself, while serverAdded and
				// serverRemoved refresh its owning connection.
				if ( shouldMonitor( server ) )
				{
					refresh( server );
				}
			}

			@Override
			public void serverAdded( IServer server )
			{
				// The connection is refreshed so the new server appears under it; monitoring is
				// attached only for matching server types.
				refreshCloudView( server );
				if ( shouldMonitor( server ) )
				{
					monitorServer( server );
				}
			}
			
			void refreshCloudView( IServer server )
			{
				if ( shouldMonitor( server ) )
				{
					// The connection is looked up now on the calling thread; only the tree refresh
					// is deferred to the UI thread.
					CloudConnection connection = OracleCloudTools.connection( server );
					refresh( connection );
				}				
			}			
			
			private boolean shouldMonitor( IServer server )
			{
				// Matches the exact ids oracle.cloud.server and oracle.cloud.apaas.server, or any
				// id that starts with com.bea.weblogic; for example oracle.cloud.serverX does not
				// match.
				String serverTypeId = server.getServerType().getId();
				if ( serverTypeId.equals( "oracle.cloud.server" ) ||
					serverTypeId.startsWith( "com.bea.weblogic" ) ||
					serverTypeId.equals( "oracle.cloud.apaas.server" ) )
					return true;
				return false;
			}
		};
		ServerCore.addServerLifecycleListener( serverListener );

		/* Monitor publish events of interest
		 */
		publishListener = new IPublishListener()
		{
			@Override
			public void publishStarted( IServer server )
			{
				// Refresh if this is a dev cloud type or a JAAS server type (we need to update the label to show the new SSH URL)
				if ( server.getServerType().getId().equals( "oracle.cloud.server" ) || 
					 OracleCloudTools.getJaasConfig( server.getId() ) != null )
				{
					refresh( server );
				}
			}
			
			@Override
			public void publishFinished( IServer server, IStatus status )
			{
			}
		};
		
		/* Monitor changes to server state
		 */
		this.serverStateListener = new IServerListener() 
		{
			@Override
			public void serverChanged( ServerEvent event )
			{
				IServer server = event.getServer();
				// An event carrying MODULE_CHANGE refreshes the server only if it also carries a
				// state, publish-state or status bit: MODULE_CHANGE|PUBLISH_STATE_CHANGE
				// refreshes, while plain MODULE_CHANGE does nothing.
				if ( ( event.getKind() & ServerEvent.MODULE_CHANGE ) != 0 )
				{
					if ( ( event.getKind() & ServerEvent.STATE_CHANGE ) != 0 ||
						 ( event.getKind() & ServerEvent.PUBLISH_STATE_CHANGE ) != 0 || 
						 ( event.getKind() & ServerEvent.STATUS_CHANGE ) != 0 )
					{
						refresh( server );
					}
				}
				else
				{
					// Any other event copies the server state to the connection: STARTED sets
					// CONNECTED, STOPPED sets DISCONNECTED, and other states leave it unchanged,
					// but the connection label and the server node are redrawn in every case.
					CloudConnection connection = OracleCloudTools.connection( server );
					if ( connection != null )
					{
						if ( server.getServerState() == IServer.STATE_STARTED )
						{
							connection.setConnectionState( ConnectionState.CONNECTED );
						}
						else if ( server.getServerState() == IServer.STATE_STOPPED )
						{
							connection.setConnectionState( ConnectionState.DISCONNECTED );
						}
						update( connection );
						refresh( server );
					}
				}
			}
		};
		
		// This first pass over existing servers uses a different test than shouldMonitor: the cloud
		// server type or any server with a Jaas config. The null check skips servers whose type is
		// unavailable.
		for ( IServer s : ServerCore.getServers() )
		{
			if ( s.getServerType() != null && 
				 ( s.getServerType().getId().equals( "oracle.cloud.server" ) ||
				   OracleCloudTools.getJaasConfig( s.getId() ) != null ) )
			{
				monitorServer( s );
			}
		}
		
	    /* Add connection profile listener
	     */
		dtpProfileListener = new IProfileListener()
		{
			public void profileAdded(IConnectionProfile profile) 
			{
			}			
			
			public void profileChanged( IConnectionProfile profile )
			{
				// Only profiles whose name matches a DBaaS service's DTP profile name are handled,
				// and changes made while that service is reconnecting are ignored.
				DBaasServiceDesc dbas = findDBaasService( profile );
				
				if ( dbas != null && !dbas.reconnecting() )
				{
					String user = profile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.username");
					String password = profile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.password");
					IDBaasInstanceConfig dbConfig = dbas.getDbaasConfig();
					String oldUsr = dbConfig.getUserName().content();
					String oldPassword = dbConfig.getPassword().content();

					// Credentials count as changed only when the old and new values are both
					// non-null and differ; a null on either side counts as no change and falls
					// through to the schema filter check.
					if ( ( user != null && oldUsr != null && !oldUsr.equals(user) ) ||
						 ( password != null && oldPassword != null && !password.equals( oldPassword ) ) )
					{
						// A profile without a user name or a saved password leaves the stored one as it is.
						if ( user != null )
							dbConfig.setUserName( user );
						if ( password != null )
							dbConfig.setPassword( password );
						
						// Ensure we reset the schema filter, using the new user name as the schema filter.
						if ( user != null )
						{
							String schemaFilter = "LIKE '" + user.toUpperCase() + "'";
							dbConfig.setSchemaFilter( schemaFilter );
						}
						
						try
						{
							// If a ResourceStoreException is thrown, it is logged and both the
							// reactivation and the refresh are skipped.
							OracleCloudTools.saveDbaasConfigg( dbConfig );
							dbConfig.resource().save();
							// Only a connected profile reactivates the service node so that its
							// children reload.
							if ( profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE )
							{
								dbas.setActivated( true );
								refresh( dbas );
							}
						}
						catch ( ResourceStoreException e )
						{
							CloudPlugin.log( e );
						}						
					}
					else
					{
						// OK, check the schema filter 
						String oldPredicate = dbConfig.getSchemaFilter().content();
						// Predicates are compared ignoring case, and a switch between null and
						// non-null also counts as a change, so clearing the filter in the profile
						// clears it in the config.
						Properties props = profile.getProperties( "org.eclipse.datatools.connectivity.sqm.filterSettings" );
						String newPredicate = props.getProperty( "DatatoolsSchemaFilterPredicate" );
						if ( ( oldPredicate != null && newPredicate == null ) ||
							 ( oldPredicate == null && newPredicate != null ) ||
							 ( oldPredicate != null && newPredicate != null && !oldPredicate.equalsIgnoreCase( newPredicate ) ) )
						{
							try
							{
								dbConfig.setSchemaFilter( newPredicate );
								dbConfig.resource().save();
								if ( profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE )
								{
									dbas.setActivated( true );
									refresh( dbas );
								}
							}
							catch ( ResourceStoreException e )
							{
								CloudPlugin.log( e );
							}	
						}										
					}
									
					// Runs after either branch: if the profile is now disconnected, an activated
					// service is deactivated, unless its database data is still being fetched.
					if ( dbas.isActivated() && ! dbas.getOracleDatabase().fetching() )
					{
						if ( profile.getConnectionState() == IConnectionProfile.DISCONNECTED_STATE )
						{
							DBaasDTPUtils.deactivateDBaaS( dbas, false );
							refresh( dbas );
						}
					}
				}
			}

			public void profileDeleted( IConnectionProfile profile )
			{
				// Deleting the profile always deactivates the matching service, whatever its
				// state.
				DBaasServiceDesc dbas = findDBaasService( profile );
				if ( dbas != null )
				{
					DBaasDTPUtils.deactivateDBaaS( dbas, false );
					refresh( dbas );
				}
			}
		};
		
		ProfileManager.getInstance().addProfileListener( dtpProfileListener );
	}
	
	@Override
	public void dispose()
	{
		// Detaches from every current server rather than tracking which servers were monitored.
		super.dispose();
		ServerCore.removeServerLifecycleListener( serverListener );
		
		/* Detach stuff we previously attached
		 */
		for ( IServer s : ServerCore.getServers() )
		{
			s.removePublishListener( publishListener );
			s.removeServerListener( serverStateListener );
		}
		
		ProfileManager.getInstance().removeProfileListener( dtpProfileListener );
	}
	
	private void newCloudProfile()
	{
	    NewCloudProfileWizard wzd = new NewCloudProfileWizard();
        WizardDialog dlg = new WizardDialog( Display.getDefault().getActiveShell(), wzd );
         
        // On OK the tree reloads and the wizard's new element is expanded, in addition to the
        // nodes already expanded.
        if ( dlg.open() == WizardDialog.OK )
        {
        	refresh();
        	setExpandedElements( new Object[]{ wzd.element() } );
        }
	}
	
	public CommonViewer getViewer()
	{
		// Null until deferredInitialize has run.
		return tableViewer;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter( Class adapter )
	{
		// Each request builds a new property sheet page backed by CloudViewPropertySourceProvider;
		// other adapters are handled by the navigator.
		if ( adapter == IPropertySheetPage.class )
		{
			PropertySheetPage page = new PropertySheetPage();
			page.setPropertySourceProvider( new CloudViewPropertySourceProvider( page ) );
			return page;
		}
		return super.getAdapter( adapter );
	}
	
	private Control createDefaultPage(FormToolkit kit) {
        // Builds the page shown while the tree has no items: two links in a single-column grid on
        // the list background colour.
        Form form = kit.createForm(book);
        Composite body = form.getBody();
		GridLayout layout = new GridLayout(1, false);
		body.setLayout(layout);
        Link link = new Link( body, SWT.NONE );
        link.setText("<a>Connect</a>");
        link.setBackground(book.getDisplay().getSystemColor( SWT.COLOR_LIST_BACKGROUND ));
        link.setLayoutData( new GridData( SWT.LEFT, SWT.FILL, true, false ) );
        link.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) 
            {
                // Connect opens the new profile wizard modally.
                newCloudProfile();
            }
        });   
		Link openAccountLink = new Link( body, SWT.NONE );
		openAccountLink.setText("<a>Open an account</a>");
		openAccountLink.setBackground(book.getDisplay().getSystemColor( SWT.COLOR_LIST_BACKGROUND ));
		openAccountLink.setLayoutData( new GridData( SWT.LEFT, SWT.FILL, true, false ) );
		openAccountLink.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) 
            {
            	try
            	{
            		BrowserLauncher.displayURL("https://cloud.oracle.com");
            	}
            	catch (Exception e1) 
            	{
            		// A failure to launch the browser is only logged, not shown to the user.
            		CloudUiPlugin.log( e1 );
				}
            }
        });          
        return form;
	}
	
	public void refresh()
	{
		// While the link page is showing, the input is reset to ROOT_NODE so the content provider
		// reads the connections again.
		if ( noServersPage.isVisible() )
		{
			tableViewer.setInput( ROOT_NODE );
		}		
		tableViewer.refresh();
		// The page shown follows the item count after the refresh.
		toggleDefaultPage();
	}
	
	/**
	 * Can be called from any thread. It posts work to the UI thread that refreshes and expands
	 * node in this view if it is open, and refreshes node in the Servers view if that view is
	 * open.
	 */
	public static void updateViews( final Object node )
	{
		Display.getDefault().asyncExec(new Runnable() 
		{
			@Override
			public void run() 
			{
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage page = window == null ? null : window.getActivePage();
				if ( page == null )
					return;
				CloudProfileView cloudView = (CloudProfileView)page.findView( ID );
				if ( cloudView != null )
				{
					cloudView.refresh( node );
					cloudView.getViewer().setExpandedState( node, true);
				}
				CommonNavigator serversView = (CommonNavigator)page.findView("org.eclipse.wst.server.ui.ServersView");
				if ( serversView != null )
					serversView.getCommonViewer().refresh( node );
			}
		});
	}
	
	public void refresh( final Object obj )
	{
		// Posted asynchronously so listener callbacks on background threads can call this; the
		// dispose check covers a view closed before the runnable runs.
		Display.getDefault().asyncExec(new Runnable() 
		{
			@Override
			public void run() 
			{
				if ( !tableViewer.getTree().isDisposed() )
					tableViewer.refresh( obj );
			}
		});
	}

	public void update( final Object obj )
	{
		// Redraws only the label of obj without reading its children again, as used after a
		// connection state change.
		Display.getDefault().asyncExec(new Runnable() 
		{
			@Override
			public void run() 
			{
				if ( !tableViewer.getTree().isDisposed() )
					tableViewer.update( obj, null );
			}
		});
	}
	
	void toggleDefaultPage()
	{
		// Counts top-level items only, so zero connections shows the link page.
		if ( tableViewer.getTree().getItemCount() < 1 )
			book.showPage( noServersPage );
		else
			book.showPage( mainPage );
	}
	
	private void deferInitialization() {
		// Runs synchronously despite its name.
		deferredInitialize();
	}

	/**
	 * Completes construction of this viewer control.
	 */
	protected void deferredInitialize() 
	{
		/* The Control is already created by the parent class,
		 * so all we need to do is configure it with the properties
		 * we need.
		 */
		tableViewer = getCommonViewer();
		tableViewer.setInput( ROOT_NODE );
		
		// Show the table page on first load
		if ( !OracleCloudTools.connections().isEmpty() )
		{
			book.showPage( mainPage );
		}
		
		// Makes tree selections visible to the workbench, for example to the property sheet.
		getSite().setSelectionProvider( tableViewer );
	}

	public void setExpandedElements( Object[] objects )
	{
		// Merges the current expansion with the new elements and drops nulls; duplicates are kept.
		Object[] expanded = tableViewer.getExpandedElements();
		List<Object> newList = new ArrayList<Object>();
		for (Object o : expanded)
		{
			if ( o != null )
				newList.add( o );
		}
		for (Object o : objects)
		{
			if ( o != null )
				newList.add( o );
		}
		tableViewer.setExpandedElements( newList.toArray() );
	}
	
    public static CloudProfileView getFromActivePerspective() 
    {
        // Returns null when the workbench is not running, when there is no active window or page,
        // or when the view is not open.
        if ( PlatformUI.isWorkbenchRunning() ) 
        {
            IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if ( activeWorkbenchWindow != null )
            {
                IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();
                if ( activePage != null )
                {
                    IViewPart view = activePage.findView( CloudProfileView.ID );
                    if ( view instanceof CloudProfileView )                     
                    {
                        return (CloudProfileView)view;
                    }
                }
            }
        }
        return null;
    }
    
	/**
	 * Linear search over every connection's service list, matching services by DTP profile name;
	 * the first match wins, and null is returned if none matches.
	 */
	public static DBaasServiceDesc findDBaasService( IConnectionProfile profile )
	{
		for ( CloudConnection conn : OracleCloudTools.connections() )
		{
			// Check for a match
			for ( Object o : conn.services().content() )
			{
				if ( o instanceof DBaasServiceDesc )
				{
					DBaasServiceDesc dbas = (DBaasServiceDesc)o;
					String profileName = DBaasDTPUtils.getDTPConnectionProfileName( dbas );
					if ( profile.getName().equals( profileName ) )
					{
						return dbas;
					}
				}
			}
		}
		return null;
	}
}
