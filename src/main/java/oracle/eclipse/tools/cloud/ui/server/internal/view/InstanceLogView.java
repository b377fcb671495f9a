/*
 * Shows service instance logs for the cloud server picked in the Servers view or the cloud profile
 * view. Each server's Sapphire form is built on first selection and cached in serverCompMap, and a
 * StackLayout switches between these forms and a blank composite. The filter field writes into the
 * active model element and then selects the first log row. Toolbar actions clear the app log cache
 * and refresh, or open a criteria dialog. A single server lifecycle listener, added with the first
 * form, refreshes on change and drops a removed server's form. The selection listeners added in
 * init are removed in dispose.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.view;

import java.util.HashMap;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.log.AppLogQueryCriteriaFactory;
import oracle.eclipse.tools.cloud.log.IServiceInstanceLogModel;
import oracle.eclipse.tools.cloud.log.ServiceInstanceLogModelFactory;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudServer;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.common.ui.util.SwtUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.ui.ListSelectionService;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.FormPart;
import org.eclipse.sapphire.ui.forms.swt.GridLayoutUtil;
import org.eclipse.sapphire.ui.forms.swt.SapphireDialog;
import org.eclipse.sapphire.ui.forms.swt.SapphireForm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerLifecycleListener;
import org.eclipse.wst.server.core.ServerCore;

public class InstanceLogView extends ViewPart {
	public static final String SERVERS_VIEW_ID = "org.eclipse.wst.server.ui.ServersView";
	public static final String ID = "oracle.eclipse.tools.cloud.ui.InstanceLogView";
	private Composite parent;
	/**
	 * The server whose form is on top; null until one is selected, and read by the actions, the
	 * lifecycle listener and refresh.
	 */
	private IServer server = null;
	private StackLayout layout = null;
	private Composite blank = null;
	private Form form = null;
	private FormToolkit toolkit = null;
	private Text filterText = null;
	private static final String TYPE_FILTER_TEXT = "type filter text";
	/**
	 * Model of the form on top; filter edits are written here.
	 */
	private IServiceInstanceLogModel modelElement = null;
	/**
	 * One form per server, built on first selection; changed only while holding the map's own
	 * lock.
	 */
	private HashMap<IServer, SapphireForm> serverCompMap = new HashMap<IServer, SapphireForm>();
	private IServerLifecycleListener serverLifecycleListener = null;

	/**
	 * Acts only when the first element of the selection is an IServer other than the current one,
	 * compared by reference; the cast assumes a structured selection.
	 */
	ISelectionListener serverSelectionListener = new ISelectionListener() {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			if ( !(ss.getFirstElement() instanceof IServer)) {
				return;
			}
			IServer newServer = (IServer) ss.getFirstElement();
			if (newServer != null && newServer != server) {
				setActiveServer(newServer);
			}
		}
	};

	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		
		ISelectionService svc = getSite().getWorkbenchWindow().getSelectionService();
		// The same listener is registered for two source views by id, and dispose removes exactly
		// this pair.
		svc.addPostSelectionListener(SERVERS_VIEW_ID, serverSelectionListener);	
		svc.addPostSelectionListener("oracle.eclipse.tools.cloud.ui.CloudProfileView", serverSelectionListener);
	}

	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
	}

	/**
	 * toolkit.dispose assumes createPartControl has already run.
	 */
	public void dispose() {
		super.dispose();
		ISelectionService svc = getSite().getWorkbenchWindow().getSelectionService();
		svc.removePostSelectionListener(SERVERS_VIEW_ID, serverSelectionListener);
		svc.removePostSelectionListener("oracle.eclipse.tools.cloud.ui.CloudProfileView", serverSelectionListener);

		// addServerListener registers one listener, for whichever server is active, so this removes
		// it.
		ServerCore.removeServerLifecycleListener(serverLifecycleListener);

		serverCompMap.clear();
		toolkit.dispose();
	}

	/**
	 * The blank composite stays on top of the stack until a cloud server is selected.
	 */
	public void createPartControl(Composite comp) {
		toolkit = new FormToolkit(comp.getDisplay());
		form = toolkit.createForm(comp);
		form.getBody().setLayout(SwtUtil.glayout(1));
		form.setText("Java Cloud Service Instance Log");
		toolkit.decorateFormHeading(form);

		addFilterTextControl();

		parent = new Composite(form.getBody(), SWT.NONE);
		parent.setLayoutData(SwtUtil.gdfill());
		layout = new StackLayout();
		parent.setLayout(layout);

		blank = new Composite(parent, SWT.NONE);
		blank.setBackground(SwtUtil.color(SWT.COLOR_WHITE));
		layout.topControl = blank;
		
		Action refreshAction = new Action("Refresh") {
			public void run() {
				// Cached app logs for the current server are cleared first so the refresh does not
				// reuse them.
				ServiceInstanceLogModelFactory.clearAppLogCache(server);
				refresh();
			}
		};
		refreshAction.setImageDescriptor(JobsLogView.IMG_REFRESH);

		Action changeCriteriaAction = new Action("Filter") {
			public void run() {
				openFilterDlg();
			}
		};
		changeCriteriaAction.setImageDescriptor(JobsLogView.IMG_FILTER);

		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolBar = actionBars.getToolBarManager();		
		toolBar.add(refreshAction);
		toolBar.add(changeCriteriaAction);
	}

	private void addFilterTextControl() {
		// Starts hidden and holding the placeholder; setActiveServer shows it once a server form
		// is on top.
		filterText = new Text(form.getBody(), SWT.BORDER);
		filterText.setText(TYPE_FILTER_TEXT);
		filterText.setVisible(false);
		GridData layoutData = SwtUtil.gdhfill();
		layoutData.horizontalIndent = 10;
		filterText.setLayoutData(layoutData);

		filterText.setSelection(0);

		filterText.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
			}

			// A click while the placeholder is shown selects all of it, so typing replaces it.
			public void mouseDown(MouseEvent e) {
				String text = filterText.getText();
				if (text.equals(TYPE_FILTER_TEXT)) {
					filterText.selectAll();
				}
			}

			public void mouseDoubleClick(MouseEvent e) {
			}
		});

		// Each edit, including setText calls made in code, pushes the text into the active model
		// and then selects the first row; errors are only printed.
		filterText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (modelElement != null) {
					String s = filterText.getText();
					try {
						modelElement.setFilterText(s);
						autoSelectRow();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		addClearFilterIcon();
	}

	/**
	 * Selects the first log entry when there is one; the cast assumes a SapphireForm is on top of
	 * the stack.
	 */
	private void autoSelectRow() {
		if (modelElement.getLogs().size() > 0) {
			SapphireForm control = (SapphireForm) layout.topControl;
			FormPart fp = control.part();
			ListSelectionService selectionService = JobsLogView.findListSelectionService(fp);
			if (selectionService != null) {
				Element element = modelElement.getLogs().get(0);
				selectionService.select(element);
			}
		}
	}

	/**
	 * The decoration shows only while the field has focus; clicking it empties the field, and the
	 * modify listener then clears the model's filter.
	 */
	private void addClearFilterIcon() {
		ControlDecoration deco = new ControlDecoration(filterText, SWT.TOP | SWT.LEFT);
		Image image = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_CONTENT_PROPOSAL).getImage();
		deco.setDescriptionText("Clear");
		deco.setImage(image);
		deco.setShowOnlyOnFocus(true);
		deco.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				filterText.setText("");
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Servers that do not adapt to OracleCloudServer are ignored, as is any call after the form is
	 * disposed. A first visit builds the model and form, and a later visit reuses the cached form
	 * and refreshes it.
	 */
	public void setActiveServer(IServer selectedServer) {
		OracleCloudServer cs = (OracleCloudServer) selectedServer.loadAdapter(OracleCloudServer.class,
				new NullProgressMonitor());
		if (cs != null) {
			if (form.isDisposed()) {
				return;
			}
			this.server = selectedServer;
			form.setText("[" + server.getId() + "] " + "Java Cloud Service Instance Log");
			// At this point modelElement still refers to the previously shown server, so the
			// modify listener clears that model's filter before the switch.
			filterText.setText("");
			synchronized (serverCompMap) {
				if (serverCompMap.get(server) == null) {
					modelElement = ServiceInstanceLogModelFactory.create(server);
					// Registers the lifecycle listener only on the first call; later calls return
					// early.
					addServerListener();
					SapphireForm control = new SapphireForm(parent, modelElement, DefinitionLoader.sdef(getClass())
							.form());
					control.setLayoutData(GridLayoutUtil.gdfill());
					serverCompMap.put(server, control);
					layout.topControl = control;
					filterText.setVisible(true);
					parent.layout();
				} else {
					SapphireForm sapphireControl = serverCompMap.get(server);
					layout.topControl = sapphireControl;
					// The model is taken back from the cached form, so filter edits reach the form
					// now on top.
					modelElement = (IServiceInstanceLogModel) sapphireControl.element();
					filterText.setVisible(true);
					parent.layout();
					refresh();
				}
			}

		}
	}

	/**
	 * Shows an error if no server is active. Otherwise the runtime's query criteria are edited in
	 * a dialog, and on OK they are saved, the cache is cleared and the view refreshed. A save
	 * failure and any other exception are logged separately.
	 */
	private void openFilterDlg() {
		if (server == null) {
			String message = "No Oracle Cloud instance available.";
			MessageDialog.openError(getSite().getShell(), "Error", message);
			return;
		}
		IRuntime rt = server.getRuntime();
		try {
			OracleCloudRuntime crt = (OracleCloudRuntime) rt.loadAdapter(OracleCloudRuntime.class, null);
			Element criteria = AppLogQueryCriteriaFactory.getInstance(crt);

			SapphireDialog dlg = new SapphireDialog(
					getViewSite().getShell(),
					criteria,
					DefinitionLoader.context(getClass()).sdef("InstanceLogFilterDlg").dialog());

			if (dlg.open() == Window.OK) {
				try {
					criteria.resource().save();
					ServiceInstanceLogModelFactory.clearAppLogCache(server);
					refresh();
				} catch (ResourceStoreException e) {
					CloudUiPlugin.log(e);
				}
			}
		}

		catch (Exception e) {
			CloudPlugin.log(e);
		}
	}

	private void addServerListener() {
		// At most one lifecycle listener is registered, whichever server is active.
		if (serverLifecycleListener != null) {
			return;
		}
		serverLifecycleListener = new IServerLifecycleListener() {
			public void serverAdded(IServer server) {
			}

			public void serverChanged(IServer changedServer) {
				// Compares with the server field at event time, that is the server currently
				// shown, not the one active when the listener was added.
				if (changedServer == server) {
					refresh();
				}
			}

			public void serverRemoved(final IServer removedServer) {
				// The match is made by id, while the map lookup below uses the removed server
				// object itself.
				if(removedServer.getId().equals(server.getId())){
					// The map and the top control are changed on the display thread, under the map's
					// lock as setActiveServer does.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							synchronized (serverCompMap) {
								SapphireForm ctrl = serverCompMap.remove(removedServer);
								if (layout.topControl == ctrl) {
									layout.topControl = blank;
									filterText.setVisible(false);
									parent.layout();
								}
							}
						}
					});
				}
			}
		};
		ServerCore.addServerLifecycleListener(serverLifecycleListener);
	}

	public void setFocus() {
		filterText.setFocus();
	}

	/**
	 * With no active server it tries the first server known to ServerCore, if that server adapts
	 * to OracleCloudServer. The reload itself runs later in a UIJob.
	 */
	public void refresh() {
		if (server == null) {
			IServer[] servers = ServerCore.getServers();
			if (servers.length == 0) {
				return;
			}
			IServer firstServer = servers[0];
			OracleCloudServer cs = (OracleCloudServer) firstServer.loadAdapter(OracleCloudServer.class,
					new NullProgressMonitor());
			if (cs != null) {
				setActiveServer(firstServer);
			}
		}
		if (server == null) {
			return;
		}

		// Nothing is refreshed while the blank composite is on top.
		if (!(layout.topControl instanceof SapphireForm)) {
			return;
		}

		UIJob op = new UIJob("Refresh Service Instance Logs for " + server.getName()) {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				monitor.beginTask("Refresh Cloud Service Instance Logs " + server.getName(), 10);
				monitor.worked(2);
				monitor.worked(6);
				// Checked again because the top control can change between scheduling and running.
				if (layout.topControl instanceof SapphireForm) {
					SapphireForm control = (SapphireForm) layout.topControl;
					Element modelElement = control.element();
					if (modelElement != null) {
						modelElement.refresh();
					}
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		op.schedule();
	}
}
