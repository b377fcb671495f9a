/*
 * Shows a read-only property page for a published module selected in the workbench. It adapts the
 * page element to a PublishedModule and fills a two-column grid according to the module's kind. A
 * shared library's fields go into an ordered map that is shown as a table. A Java EE module's
 * details come from the cloud runtime's deployer as a map, and each entry becomes a name label
 * plus one value control: the 'URLs' entry becomes links, the 'Properties' entry becomes a table,
 * and anything else becomes plain text. Errors from the remote call or from opening a link appear
 * as the page's error message.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.cnf.modules;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.server.internal.INuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibrary;
import oracle.eclipse.tools.common.ui.util.SwtUtil;
import oracle.eclipse.tools.weblogic.server.modules.JavaEEModule;
import oracle.eclipse.tools.weblogic.server.modules.PublishedModule;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;

public class ModulePropertyPage extends PropertyPage {

	@Override
	protected Control createContents(Composite parent) {
		// The page has no editable controls, so the Default and Apply buttons are removed.
		noDefaultAndApplyButton();

		Composite comp = new Composite(parent, SWT.NONE);
		// Each row is a name label followed by exactly one value control, whether a label, a link
		// composite or a table. Adding a second control to a row would shift every later row by
		// one cell.
		comp.setLayout(new GridLayout(2, false));

		// Load the selected module
		IAdaptable adaptable = getElement();
		// If the element adapts to null or to another PublishedModule kind, neither branch below
		// runs and the returned composite stays empty.
		PublishedModule m = adaptable.getAdapter(PublishedModule.class);

		if (m instanceof CloudSharedLibrary) {
			this.setTitle("Shared Library");
			showShareLibProperties(comp, (CloudSharedLibrary) m);
		} else if (m instanceof JavaEEModule) {
			this.setTitle("Module");
			// The module's own server supplies the runtime that the deployer is reached through.
			IServer server = m.server();
			IRuntime rt = server.getRuntime();
			showJavaEEModuleProperties(comp, m, rt);
		}

		return comp;
	}

	/**
	 * Fills the grid from the service's description of the module; on CoreException the page stays
	 * empty and shows the error message.
	 */
	private void showJavaEEModuleProperties(Composite comp, PublishedModule m, IRuntime rt) {
		try {
			// The runtime is adapted to the cloud runtime type, which supplies the deployer and
			// the tenant and service names.
			OracleCloudRuntime runtime = (OracleCloudRuntime) rt.loadAdapter(OracleCloudRuntime.class,
					new NullProgressMonitor());
			INuviaqDeployer deployer = runtime.getNuviaqDeployer();
			// The application is found by tenant, service and the module's label, and each entry
			// of the returned map becomes one grid row.
			Map<?, ?> map = deployer.describeApplication(runtime.getTenantName(), runtime.getServiceName(), m.label());

			Iterator<?> itr = map.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) itr.next();
				// Keys are cast to String, so the described map must use string keys.
				String key = (String) entry.getKey();
				Object val = entry.getValue();

				Label name = new Label(comp, SWT.NONE);
				// A key such as 'Status' is shown as the label 'Status:'.
				name.setText(key.toString() + ":");
				GridData gd = new GridData();
				// SWT.BEGINNING keeps the name at the top beside tall values such as the URL list
				// or property table.
				gd.verticalAlignment = SWT.BEGINNING;
				name.setLayoutData(gd);

				// The helper casts require the 'URLs' value to be a List of strings and the
				// 'Properties' value to be a HashMap.
				if (key.equals("URLs")) {
					displayURLs(comp, val);
				} else if (key.equals("Properties")) {
					displayProperties(comp, val);
				} else {
					Label value = new Label(comp, SWT.NONE);
					// Any other value is shown through its toString form.
					value.setText(val.toString());
				}
			}
		} catch (CoreException e1) {
			setErrorMessage(e1.getMessage());
		}
	}

	/**
	 * The LinkedHashMap keeps the insertion order, so the rows read Name, Type, Specification
	 * Version, Implementation Version, State. No name label precedes this table, so it takes the
	 * first grid cell.
	 */
	private void showShareLibProperties(Composite comp, CloudSharedLibrary lib) {
		HashMap<String, String> props = new LinkedHashMap<String, String>();
		props.put("Name", lib.getName());
		props.put("Type", lib.getType());
		props.put("Specification Version", lib.getSpecVersion());
		props.put("Implementation Version", lib.getImplVersion());
		props.put("State", lib.getState());
		displayProperties(comp, props);
	}

	/**
	 * Each URL becomes a link that opens in a workbench browser; an unopenable or malformed URL
	 * shows the error message when clicked.
	 */
	private void displayURLs(Composite comp, Object val) {
		Composite listComp = new Composite(comp, SWT.NONE);
		// A single column puts each link on its own line.
		listComp.setLayout(new GridLayout(1, true));

		@SuppressWarnings("unchecked")
		List<String> urls = (List<String>) val;
		for (String url : urls) {
			Hyperlink link = new Hyperlink(listComp, SWT.NONE);
			link.setText(url);
			link.setUnderlined(true);
			link.setForeground(SwtUtil.color(SWT.COLOR_BLUE));
			// The href holds the same string as the text, and the listener opens that string when
			// the link is clicked.
			link.setHref(url);
			link.addHyperlinkListener(new IHyperlinkListener() {
				@Override
				public void linkExited(HyperlinkEvent e) {
				}

				@Override
				public void linkEntered(HyperlinkEvent e) {
				}

				public void linkActivated(HyperlinkEvent e) {
					Object href = e.getHref();
					IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
					try {
						// The browser gets location and navigation bars, and its id, name and
						// tooltip are left null.
						IWebBrowser browser = browserSupport.createBrowser(IWorkbenchBrowserSupport.LOCATION_BAR
								| IWorkbenchBrowserSupport.NAVIGATION_BAR, null, null, (String) null);
						// The string is parsed only on click, so a malformed URL is reported only
						// when its link is used.
						browser.openURL(new URL(href.toString()));
					} catch (PartInitException e1) {
						setErrorMessage(e1.getMessage());
					} catch (MalformedURLException e1) {
						setErrorMessage(e1.getMessage());
					}
				}

			});
		}
	}

	/**
	 * Each entry is a row, its key in the first column and its value in the second.
	 */
	private void displayProperties(Composite comp, Object val) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> props = (HashMap<String, String>) val;
		TableViewer viewer = new TableViewer(comp);
		GridData layoutData = new GridData();
		layoutData.verticalAlignment = SWT.BEGINNING;
		layoutData.horizontalAlignment = SWT.BEGINNING;
		layoutData.grabExcessHorizontalSpace = true;
		// A 200-pixel height hint sets the table's preferred height, and the two columns below
		// start 450 pixels wide in total.
		layoutData.heightHint = 200;
		layoutData.grabExcessVerticalSpace = true;
		viewer.getTable().setLayoutData(layoutData);

		TableViewerColumn col = createTableViewerColumn(viewer, "Name", 150);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// Each row element is a map entry. String.valueOf shows a null key or value as the
				// text 'null' instead of failing.
				return String.valueOf(((Map.Entry<?, ?>) element).getKey());
			}
		});

		col = createTableViewerColumn(viewer, "Value", 300);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return String.valueOf(((Map.Entry<?, ?>) element).getValue());
			}
		});

		// The entries are copied into a list because ArrayContentProvider takes arrays or
		// collections, not maps. Copying keeps the map's iteration order.
		List<Map.Entry<String, String>> propList = new ArrayList<Map.Entry<String, String>>();
		for (Map.Entry<String, String> entry : props.entrySet()) {
			propList.add(entry);
		}

		final Table table = viewer.getTable();
		table.setHeaderVisible(true);

		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setInput(propList);
	}

	/**
	 * Builds a column with the given header and a starting width in pixels; the user can resize
	 * and reorder it.
	 */
	private TableViewerColumn createTableViewerColumn(TableViewer viewer, String title, int bound) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setResizable(true);
		column.setMoveable(true);

		return viewerColumn;
	}

	@Override
	public void setElement(IAdaptable element) {
		super.setElement(element);
	}
}
