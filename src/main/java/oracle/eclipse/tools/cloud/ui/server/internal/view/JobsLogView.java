/*
 * A workbench view that shows the jobs log of a cloud server picked in other views. Selection
 * listeners registered in init pass the chosen server to setActiveServer. On a server's first
 * selection, setActiveServer builds a SapphireForm over a model from CloudServerLogModelFactory
 * and caches it in serverCompMap; later selections restack the cached form through the
 * StackLayout. Typing in the filter box pushes the text into the current model and selects the
 * first job. refresh fetches jobs in a background Job, then updates the table and detail form on
 * the display thread; publish and lifecycle events call refresh or drop a removed server's form.
 * createPartControl must run before setActiveServer, since it creates form, parent, layout and
 * filterText.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.view;

import java.util.HashMap;

import oracle.eclipse.tools.cloud.CloudServerLogModelFactory;
import oracle.eclipse.tools.cloud.ICloudServerJobsLogModel;
import oracle.eclipse.tools.cloud.job.CloudServerModelResource;
import oracle.eclipse.tools.cloud.log.JobsLogQueryCriteriaFactory;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudServer;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.ui.ISapphirePart;
import org.eclipse.sapphire.ui.ListSelectionService;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.FormPart;
import org.eclipse.sapphire.ui.forms.SplitFormPart;
import org.eclipse.sapphire.ui.forms.swt.GridLayoutUtil;
import org.eclipse.sapphire.ui.forms.swt.SapphireDialog;
import org.eclipse.sapphire.ui.forms.swt.SapphireForm;
import org.eclipse.sapphire.ui.forms.swt.SwtUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wst.server.core.IPublishListener;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerLifecycleListener;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Jobs Log View
 *
 */
public class JobsLogView extends ViewPart implements IPublishListener, IServerLifecycleListener {
	/**
	 * Looked up through findView by getFromActivePerspective.
	 */
	public static final String ID = "oracle.eclipse.tools.cloud.ui.server.internal.view.JobsView"; //$NON-NLS-1$

	/**
	 * Post-selection events from the part with this id are passed to serverSelectionListener.
	 */
	public static final String SERVERS_VIEW_ID = "org.eclipse.wst.server.ui.ServersView"; //$NON-NLS-1$
	/**
	 * Model behind the form on top of the stack; null until a server is first shown. The filter
	 * listener, autoSelectRow and refresh all read it.
	 */
	private ICloudServerJobsLogModel modelElement;
	/**
	 * Compared by identity in setActiveServer, serverChanged and publishFinished, so a different
	 * IServer object for the same server counts as a change.
	 */
	private IServer server = null;
	private Composite parent;
	/**
	 * Shows one child of parent at a time: blank, or one cached server form.
	 */
	private StackLayout layout = null;
	private Composite blank = null;
	private Text filterText = null;
	private Form form = null;
	private FormToolkit toolkit = null;
	public final static ImageDescriptor IMG_REFRESH = SwtUtil.createImageDescriptor( CloudUiPlugin.class,"images/refresh.gif" ); //$NON-NLS-1$
	public final static ImageDescriptor IMG_FILTER = SwtUtil.createImageDescriptor( CloudUiPlugin.class,"images/filter_ps.gif" ); //$NON-NLS-1$
	/**
	 * Placeholder shown before any typing; mouseDown selects it all while it is still shown.
	 */
	private static final String TYPE_FILTER_TEXT = "type filter text";

	/**
	 * One form per original server, never per working copy; the cache is changed only inside
	 * synchronized blocks.
	 */
	private HashMap<IServer, SapphireForm> serverCompMap = new HashMap<IServer, SapphireForm>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite)
	 */
	public void init(IViewSite site) throws PartInitException {
		// Listens for selections from two parts; dispose removes the same two registrations.
		super.init(site);
		ISelectionService svc = getSite().getWorkbenchWindow().getSelectionService();
		svc.addPostSelectionListener(SERVERS_VIEW_ID, serverSelectionListener);
		svc.addPostSelectionListener ("oracle.eclipse.tools.cloud.ui.CloudProfileView", serverSelectionListener); //$NON-NLS-1$

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		// Depends on createPartControl having created filterText.
		filterText.setFocus();
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite composite) {

		// Disposed in dispose, before super.dispose.
		toolkit = new FormToolkit( composite.getDisplay() );
		form = toolkit.createForm( composite );
		// One column: the filter text first, then the stacked server area below it.
		form.getBody().setLayout(new GridLayout(1, true));
		form.setText( "Java Cloud Service Jobs Log" );
		toolkit.decorateFormHeading( form );

		Composite comp = form.getBody();
		
		addFilterTextControl(comp);
		parent = new Composite( comp, SWT.NONE );
		GridData gd = GridLayoutUtil.gdfill();
		// Lets the stack area take the height left below the filter text.
		gd.grabExcessVerticalSpace = true;
		parent.setLayoutData( gd );
		layout = new StackLayout();
		parent.setLayout( layout );
		blank = new Composite( parent, SWT.NONE );
		blank.setBackground( oracle.eclipse.tools.common.ui.util.SwtUtil.color( SWT.COLOR_WHITE ) );
		// blank stays on top until a server is selected and returns when the shown server is
		// removed.
		layout.topControl = blank;

		Action refreshAction = new Action("Refresh") {

			public void run() {
				// With no server yet, Refresh picks the first server that is not stopped and has
				// the matching type id, then shows it through setActiveServer without fetching. If
				// none matches, nothing happens.
				if( server == null ) {
					// try to pick one from running servers
					for( IServer s : ServerCore.getServers() ) {
						if( s.getServerState() != IServer.STATE_STOPPED ) {
							if( s.getServerType().getId().equals( "oracle.cloud.server" ) ) { //$NON-NLS-1$
								setActiveServer( s );
								break;
							}
						}
					}
				}
				else {
					refresh();
				}
			}
		};
		refreshAction.setImageDescriptor( IMG_REFRESH );


		Action changeCriteriaAction  = new Action("Filter") {

			public void run() {
				openFilterDlg();
			}

		};
		changeCriteriaAction.setImageDescriptor( IMG_FILTER );
		
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolBar = actionBars.getToolBarManager();
		toolBar.add(refreshAction);
		toolBar.add(changeCriteriaAction);

	}
	
	private void addFilterTextControl(Composite comp) {
		// Local final copy so the anonymous listeners can read it; it is the same widget as the
		// field.
		final Text filterText = this.filterText = new Text(comp, SWT.BORDER);
		
		filterText.setText( TYPE_FILTER_TEXT );
		GridData layoutData = GridLayoutUtil.gdhfill();
		layoutData.horizontalIndent = 10;
		filterText.setLayoutData(layoutData);
		// Places the caret at the start without selecting the placeholder.
		filterText.setSelection(0);
		
		filterText.addMouseListener( new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				// A click while the placeholder is shown selects all of it, so typing replaces it.
				String text = filterText.getText();
				if( text.equals( TYPE_FILTER_TEXT ) ) {
					filterText.selectAll();
				}
				
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}
		} );
		
		filterText.addModifyListener( new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// Each edit sets the filter on the current model, refreshes it and selects the
				// first job. It is skipped with no model or a disposed one, and exceptions are
				// printed rather than thrown.
				if( modelElement != null ) {
					String filter = filterText.getText();
					try {
						if( ! modelElement.disposed() ) {
							modelElement.setFilterText( filter );
							modelElement.refresh();
							autoSelectRow();
						}
					} catch( Exception ex ) {
						ex.printStackTrace();
					}
				}
				
			}

		} );		
		
		addClearFilterIcon();
	}

	private void autoSelectRow() {
		// Only acts when there is at least one job and a server form, not blank, is on top.
		if( modelElement.getJobs().size() > 0 ) {
			if ( layout.topControl instanceof SapphireForm ) { 
				SapphireForm control = (SapphireForm) layout.topControl;
				FormPart fp = control.part();		
				ListSelectionService selectionService = findListSelectionService ( fp );
				
				if(selectionService != null ) {
					Element element = modelElement.getJobs().get( 0 );	
					// Selects job 0 through the first ListSelectionService found in the form's
					// part tree.
					selectionService.select( element );
				}
			}
		}
	}
	
	
	// Searches the part and its form children for the first list selection service.
	static ListSelectionService findListSelectionService ( ISapphirePart part ) {
		// The part's own service wins over any child's.
		ListSelectionService service = part.service( ListSelectionService.class );
		if ( service != null ) {
			return service;
		}
		else {
			if ( part instanceof FormPart ) {
				FormPart fp = (FormPart) part;
			
				// Depth-first, in child order; the first child subtree with a service ends the
				// search.
				for ( SapphirePart cp : fp.children().all() ) {
					ListSelectionService t = findListSelectionService ( cp );
					
					if( t != null ) {
						return t;
					}
				}
			}
		}
		
		// Reached when the part has no service and no FormPart child had one; split form children
		// are searched the same way.
		if ( part instanceof SplitFormPart ) {
			SplitFormPart sfp = (SplitFormPart) part;
			
			for ( SapphirePart cp : sfp.children().all() ) {
				ListSelectionService t = findListSelectionService ( cp );
				
				if( t != null ) {
					return t;
				}
			}
		}
		
		// Null when no part in the tree offers the service.
		return null;                                       
	}
	
	private void addClearFilterIcon() {
		// Top-left icon on the filter text, shown only while the text has focus.
		ControlDecoration deco = new ControlDecoration (filterText, SWT.LEFT | SWT.TOP);
		Image image = FieldDecorationRegistry.getDefault ().getFieldDecoration (FieldDecorationRegistry.DEC_CONTENT_PROPOSAL).getImage ();
		deco.setDescriptionText ( "Clear" );
		deco.setImage (image);
		deco.setShowOnlyOnFocus ( true );
		deco.addSelectionListener ( new SelectionListener () {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clearing the text fires the modify listener, so the model's filter is reset to
				// empty and the model refreshed.
				filterText.setText ( "" );
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}} );
	 }	

	ISelectionListener serverSelectionListener = new ISelectionListener() {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			// Only the first selected element counts; non-server selections leave the current
			// server in place.
			IStructuredSelection ss = (IStructuredSelection) selection;
			if( ! (ss.getFirstElement() instanceof IServer) ) {
				return;
			}
			IServer server = (IServer) ss.getFirstElement();
			if( server != null ) {
				setActiveServer( server );
			}
		}

	};

	public void setActiveServer(IServer newServer) {
		// Reselecting the same server object does nothing, so its filter text is kept.
		if( server == newServer ) {
			return;
		}

		OracleCloudServer cs = (OracleCloudServer) newServer
			.loadAdapter( OracleCloudServer.class, new NullProgressMonitor() );
		// Servers that do not adapt to OracleCloudServer are ignored and the current view is kept.
		if( cs == null ) {
			return;
		}

		if( newServer instanceof IServerWorkingCopy ) {
			// Unwrapping makes the cache key and the listeners use the original server. Otherwise
			// a working copy and its original would each get their own form.
			newServer = ( (IServerWorkingCopy) newServer ).getOriginal();
		}

		if( server != null ) {
			// The publish listener moves to the new server in addServerListener.
			server.removePublishListener( this );
		}
		this.server = newServer;
		this.form.setText( "[" + this.server.getId() + "] Java Cloud Service Jobs Log" ); 
		// Fires the modify listener while modelElement still points at the previous server's
		// model, so that model's filter is reset to empty.
		filterText.setText( "" );

		synchronized( serverCompMap ) {
			// First time this server is shown: build its form and model. Otherwise reuse the
			// cached ones.
			if( serverCompMap.get( this.server ) == null ) {
				final ICloudServerJobsLogModel logModelElement = CloudServerLogModelFactory.create( server );
				
				// The form layout comes from the Sapphire definition tied to this class.
				SapphireForm control = new SapphireForm( parent, logModelElement, DefinitionLoader.sdef(
					JobsLogView.this.getClass() ).form() );
				
				// The model lives as long as its form widget. Disposing the form in serverRemoved
				// also disposes the model.
				control.addDisposeListener( new DisposeListener() {					
					public void widgetDisposed(DisposeEvent e) {						
						logModelElement.dispose();						
					}
				} );
		
				GridData gd = GridLayoutUtil.gdfill();
				gd.grabExcessVerticalSpace = true;
				control.setLayoutData( gd );
				control.setBackground( oracle.eclipse.tools.common.ui.util.SwtUtil.color( SWT.COLOR_DARK_GREEN ) );

				serverCompMap.put( server, control );
				modelElement = logModelElement;
				layout.topControl = control;
				// Without layout() the StackLayout would keep painting the old top control.
				parent.layout();
				addServerListener();
			}
			else {
				SapphireForm sapphireControl = serverCompMap.get( server );
				layout.topControl = sapphireControl;
				// The model is read back from the cached form rather than stored separately.
				modelElement = (ICloudServerJobsLogModel) sapphireControl.element();
				parent.layout();
				addServerListener();
			}
		}
	}

	private void openFilterDlg() {
		
		// The criteria element is saved only when the dialog ends with OK; on cancel nothing is
		// saved or refreshed.
		final Element criteria = JobsLogQueryCriteriaFactory.getInstance();
 
		final SapphireDialog dlg = new SapphireDialog( getViewSite().getShell(), criteria, 
				DefinitionLoader.context( JobsLogView.this.getClass() ).sdef( "JobsLogFilterDlg" ).dialog() ); //$NON-NLS-1$

		if ( dlg.open() == Dialog.OK ) {
			try {
				criteria.resource().save();
				refresh();
			} catch ( ResourceStoreException e ) {
				// A failed save is logged and the refresh is skipped.
				CloudUiPlugin.log( e );
			}
		}
		
	}
	
	private void addServerListener() {
		// Taken off first, so the view stays registered once however many servers it shows, and
		// the one removal in dispose() detaches it.
		ServerCore.removeServerLifecycleListener( this );
		ServerCore.addServerLifecycleListener( this );
		// setActiveServer has already removed this listener from the previous server, so only the
		// shown server reports publishes.
		server.addPublishListener( this );
	}

	public void serverRemoved(IServer removedServer) {
		// Compares ids, not identity. server is set before this listener is ever registered, and
		// dispose removes the listener.
		if( removedServer.getId().equals( server.getId() ) ) {
			final SapphireForm form;
			synchronized( serverCompMap ) {
				// Null if the form was already removed, and then nothing else is done.
				form = serverCompMap.remove( removedServer );
			}
			if( form == null ) {
				return;
			}
			// SWT widgets are touched only on the display thread, so disposal and the switch back
			// to blank run there.
			Display.getDefault().asyncExec( new Runnable() {
				public void run() {
					form.dispose();
					layout.topControl = blank;
					if( ! parent.isDisposed() ) {
						parent.layout();
					}
				}
			} );
		}
	}

	public void serverChanged(IServer changedServer) {
		// Only changes to the shown server object trigger a refresh.
		if( changedServer == server ) {
			refresh();
		}
	}

	public void serverAdded(IServer addedServer) {
		
	}

	public void publishFinished(IServer publishedServer, IStatus status) {
		if( publishedServer != server ) {
			return;
		}
		refresh();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.wst.server.core.IPublishListener#publishStarted(org.eclipse.wst.server.core.IServer)
	 */
	public void publishStarted(IServer server) {
		// Unlike publishFinished, a publish start of any server refreshes the view.
		refresh();
	}

	public void refresh() {
		// Does nothing before any server has been shown.
		if( modelElement != null ) {
			final Job job = new Job( "Refresh Cloud Jobs" ) {
	
				public IStatus run(IProgressMonitor monitor) {
					// Total of 10 units: 6 are reported after the fetch, and done closes the task.
					monitor.beginTask( "Refresh Cloud Jobs", 10 );
					// The fetch runs on the job's worker thread, away from the UI.
					final CloudServerModelResource resource = (CloudServerModelResource) modelElement.resource();
					resource.jcsJobs().fetch( false );
					monitor.worked(6);
					
					
					// Widget updates are posted to the display thread, so the job can finish
					// before they run.
					Display.getDefault().asyncExec( new Runnable() {

						@Override
						public void run() {
							// The form is looked up again at run time, so a server removed or
							// disposed in the meantime ends the update.
							SapphireForm control = serverCompMap.get( server );
							if ( control == null || control.isDisposed() ) {
								return;
							}
							
							// The first Table in depth-first order is taken as the jobs list.
							Table logTable = findLogListTable( control );
							
							if (! modelElement.disposed() ) {
								// With no jobs, the detail form is hidden. Otherwise it is shown again
								// and the first row of the first Table found in the form is selected.
								ScrolledForm form = findDetailForm( control );
								if ( modelElement.getJobs().size() == 0 ) {
									if( form != null ) {
										form.setVisible( false );
									}
								}
								else {
									if( form != null ) {
										form.setVisible( true );
									}
									if( logTable != null ) {
										logTable.select( 0 );
									}
								}
							}
						}}
					);
					
					monitor.done();
					return Status.OK_STATUS;
				}
			};
			
			// Marks the job as user-initiated, so the workbench can show its progress to the user.
			job.setUser( true );
			job.schedule();
		}
	}
	
	/**
	 * Depth-first walk that returns the first Table. It returns null for a null or disposed root,
	 * when no Table exists, or when an SWTException is thrown during the walk.
	 */
	private Table findLogListTable( Composite parent ) {
		try { 
			if( parent == null || parent.isDisposed() ) {
				return null;
			}
			Control[] children = parent.getChildren();
			for( Control c : children ) {
				if ( c instanceof Table ) {
					return (Table) c;
				}
				if( c instanceof Composite ) {
					Table t = findLogListTable( (Composite) c );
					if( t != null ) {
						return t;
					}
				}
			}
		} catch( SWTException e ) {
			e.printStackTrace();
			System.out.println( parent );
			
		}
		return null;
	}
	
	/**
	 * Same walk as findLogListTable, looking for the first ScrolledForm; null in the same cases.
	 */
	private ScrolledForm findDetailForm( Composite parent ) {
		try {
			if( parent == null || parent.isDisposed() ) {
				return null;
			}
			Control[] children = parent.getChildren();
			for( Control c : children ) {
				if ( c instanceof ScrolledForm ) {
					return (ScrolledForm) c;
				}
				if( c instanceof Composite ) {
					ScrolledForm t = findDetailForm( (Composite) c );
					if( t != null ) {
						return t;
					}
				}
			}
		} catch( SWTException e ) {
			e.printStackTrace();
			System.out.println( parent );
		}
		return null;
	}

	@Override
	public void dispose() {
		// Undoes every registration made by init, addServerListener and setActiveServer.
		ServerCore.removeServerLifecycleListener( this );
		if( server != null ) {
			server.removePublishListener( this );
		}
		ISelectionService svc = getSite().getWorkbenchWindow().getSelectionService();
		svc.removePostSelectionListener(SERVERS_VIEW_ID, serverSelectionListener);
		svc.removePostSelectionListener ("oracle.eclipse.tools.cloud.ui.CloudProfileView", serverSelectionListener); //$NON-NLS-1$
		toolkit.dispose();
		super.dispose();
	}
	
    public static JobsLogView getFromActivePerspective()
    {
      // Returns the view only when the workbench is running and the view is open on the active
      // page of the active window; otherwise null.
      if (PlatformUI.isWorkbenchRunning())
      {
        IWorkbenchWindow activeWorkbenchWindow =
          PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (activeWorkbenchWindow != null)
        {
          IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();
          if (activePage != null)
          {
            IViewPart view = activePage.findView(ID);
            if (view instanceof JobsLogView)
            {
              return (JobsLogView) view;
            }
          }
        }
      }
      return null;
    }
    
    public static void updateJobsView() {
        // Static entry point for other code. The lookup and refresh run later on the display
        // thread, and nothing happens when the view is not open.
        Display.getDefault().asyncExec(new Runnable() {

            public void run()
            {
              JobsLogView jobLogView = getFromActivePerspective();
              if (jobLogView != null)
                jobLogView.refresh();
            }
          });
      }
}
