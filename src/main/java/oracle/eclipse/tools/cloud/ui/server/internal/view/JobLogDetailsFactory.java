/*
 * Renders a cloud job's logs inside a Sapphire form. On render it builds a scrolled form holding a
 * status text, then fetches the job's logs on a background thread and posts the results back to
 * the UI thread. Each log becomes a collapsible section whose text is filled in only while it is
 * expanded. The names of expanded logs are saved as one semicolon-joined preference, so expansion
 * carries over to later renders. Form toolkits are cached per parent composite in a static map and
 * are removed and disposed when that composite is disposed.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.view;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.eclipse.tools.cloud.ICloudJob;
import oracle.eclipse.tools.cloud.ICloudServerJobsLogModel;
import oracle.eclipse.tools.cloud.job.CloudServerModelResource;
import oracle.eclipse.tools.cloud.server.internal.INuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudServer;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.sapphire.ui.forms.FormComponentPart;
import org.eclipse.sapphire.ui.forms.swt.FormComponentPresentation;
import org.eclipse.sapphire.ui.forms.swt.GridLayoutUtil;
import org.eclipse.sapphire.ui.forms.swt.SwtPresentation;
import org.eclipse.sapphire.ui.forms.swt.SwtUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;

@SuppressWarnings("restriction")
public final class JobLogDetailsFactory extends FormComponentPart {

	@Override
	public FormComponentPresentation createPresentation(final SwtPresentation parent,
			final Composite composite) {
		// The fields form, text and toolkit are assigned in render, so refresh, showMessage,
		// updateJobLogs and reflowForm all assume render has already run.
		return new FormComponentPresentation(this, parent, composite) {

			ScrolledForm form = null;

			private Text text = null;

			FormToolkit toolkit = null;

			public void render() {

				// Get the job and the server it belongs to
				ICloudJob job = (ICloudJob) getModelElement();
				final String jobId = job.getId().content();
				ICloudServerJobsLogModel root = job.nearest(ICloudServerJobsLogModel.class);
				// The cast assumes the job model's resource is a CloudServerModelResource, which
				// is where the owning server comes from.
				CloudServerModelResource resource = (CloudServerModelResource) root.resource();

				final IServer server = resource.server();

				// The listener reads the toolkit field only when disposal happens, so it disposes
				// whichever toolkit render stored below, whether cached or new.
				composite.addDisposeListener(new DisposeListener() {
					// Get rid of the toolkit from the cache
					public void widgetDisposed(DisposeEvent e) {
						toolkitCache.remove(composite);
						toolkit.dispose();
					}

				});

				// Reuse toolkit from cache
				toolkit = toolkitCache.get(composite);
				if (toolkit == null) {
					toolkit = new FormToolkit(composite.getDisplay());
					toolkitCache.put(composite, toolkit);
				}

				// Each render adds a new scrolled form to the composite, even when the toolkit is
				// reused.
				form = toolkit.createScrolledForm(composite);

				GridData gd = GridLayoutUtil.gdhspan(GridLayoutUtil.gdfill(), 2);
				gd.horizontalIndent = 10;
				gd.verticalAlignment = SWT.TOP;
				gd.grabExcessVerticalSpace = true;
				form.setLayoutData(gd);
				// Besides the library reflow, the resize listener below recomputes the height hint
				// from the parent through reflowForm.
				SwtUtil.reflowOnResize(form);

				form.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent event) {
						reflowForm();
					}
				});

				form.getBody().setLayout(twlayout(1));
				form.setExpandVertical(true);

				// This single text is the status line, showing loading, error or hint messages
				// above the log sections.
				text = new Text(form.getBody(), SWT.NONE);
				text.setLayoutData(twd());

				refresh(server, jobId);
			}

			private void refresh(final IServer server, final String jobId) {
				// Runs on the UI thread before the worker starts, so the loading message appears
				// at once.
				text.setText("Loading job logs...");
				reflowForm();

				// Retrieve job logs from server
				Thread t = new Thread() {
					@Override
					public void run() {
						// A null or stopped server skips the remote call and posts an explanatory
						// message instead.
						if (server != null && server.getServerState() != IServer.STATE_STOPPED) {
							OracleCloudServer cloudServer = (OracleCloudServer) server.loadAdapter(
									OracleCloudServer.class, new NullProgressMonitor());
							if (cloudServer != null) {
								try {
									IRuntime rt = server.getRuntime();
									OracleCloudRuntime crt = (OracleCloudRuntime) rt.loadAdapter(
											OracleCloudRuntime.class, null);
									INuviaqDeployer deployer = crt.getNuviaqDeployer();

									// The remote fetch runs on this worker thread so the UI does
									// not block. The map goes from log name to log content.
									final Map<String, String> logs = deployer.getJobLogs(jobId);

									// Update UI in UI thread
									Display.getDefault().asyncExec(new Runnable() {

										@Override
										public void run() {
											// By the time this runnable executes, the view may
											// already be closed. Touching a disposed form would
											// throw, so it returns early.
											if (form.isDisposed()) {
												// form is already disposed
												return;
											}
											updateJobLogs(server, logs);
										}
									});
								} catch (Exception e) {
									CloudUiPlugin.log(e);
									showMessage("Job logs could not be loaded: " + e.getMessage());
								}
							} else {
								showMessage("Job logs are not available for this server");
							}
						} else {
							showMessage("Job logs are not available while the server is stopped");
						}
					}
				};
				t.start();
			}

			// Posted to the UI thread, where the message replaces the loading text unless the view
			// has been closed meanwhile.
			final void showMessage(final String message) {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (form.isDisposed()) {
							return;
						}
						text.setText(message);
						reflowForm();
					}
				});
			}

			// Must run on the UI thread. An empty map only changes the status text and adds no
			// sections.
			final void updateJobLogs(final IServer server, final Map<String, String> logs) {
				if (logs.keySet().size() == 0) {
					text.setText("Selected job has no log");
					reflowForm();
					return;
				}
				text.setText("Expand the logs to see details");

				ExpansionAdapter expansionAdapter = new ExpansionAdapter() {
					@Override
					public void expansionStateChanged(ExpansionEvent e) {
						boolean expanded = e.getState();
						ExpandableComposite expandableComposite = (ExpandableComposite) e.getSource();

						// The "name" data set when the section was built maps the widget back to
						// its key in logs.
						final String log = (String) expandableComposite.getData("name");

						if (expanded) {
							// Content comes from the logs map captured at fetch time. Expanding a
							// section shows it without contacting the server again.
							for (Control c : expandableComposite.getChildren()) {
								if (c instanceof Text) {
									((Text) c).setText(logs.get(log));
								}
							}
						}

						// The preference is reread on every event, so the change merges with
						// states saved by other sections. It is written only when the set actually
						// changes.
						Set<String> expandedLogs = getExpandedLogNames();
						if (expanded) {
							if (!expandedLogs.contains(log)) {
								expandedLogs.add(log);
								updateExpandedLogNames(expandedLogs);
							}
						} else {
							if (expandedLogs.contains(log)) {
								expandedLogs.remove(log);
								updateExpandedLogNames(expandedLogs);
							}
						}
						form.reflow(true);
					}
				};
				// Sections appear in the map's iteration order.
				for (Map.Entry<String, String> entry : logs.entrySet()) {
					String log = entry.getKey();
					int style = ExpandableComposite.TREE_NODE | ExpandableComposite.CLIENT_INDENT;
					// A log saved as expanded is created already open, so its text is filled
					// directly below.
					boolean expanded = getExpandedLogNames().contains(log);
					if (expanded) {
						style |= ExpandableComposite.EXPANDED;
					}
					final ExpandableComposite expandableComposite = toolkit.createExpandableComposite(form.getBody(),
							style);
					expandableComposite.clientVerticalSpacing = 5;
					expandableComposite.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
					expandableComposite.setText(log);
					expandableComposite.addExpansionListener(expansionAdapter);
					expandableComposite.setLayoutData(twd());
					expandableComposite.setLayout(twlayout(1));
					expandableComposite.setText(log);
					expandableComposite.setData("name", log);

					// The log text wraps, spans several lines and cannot be edited.
					style = toolkit.getOrientation() | SWT.WRAP | SWT.MULTI | SWT.READ_ONLY;
					final Text formText = toolkit.createText(expandableComposite, "", style);

					toolkit.adapt(formText, true, true);

					expandableComposite.setClient(formText);
					formText.setLayoutData(twd());

					// Creating a section already expanded fires no expansion event, so its content
					// is set here instead.
					if (expanded) {
						formText.setText(entry.getValue());
					}
				}
				reflowForm();
			}

			final void reflowForm() {
				GridData gd = (GridData) form.getLayoutData();
				// Sizes the form to its parent minus 10 pixels; for example, a parent 400 high
				// gives a height hint of 390. The cast relies on render having set GridData.
				gd.heightHint = form.getParent().getBounds().height - 10;
				form.reflow(true);
				form.getParent().layout(true, true);
			}

			final Set<String> getExpandedLogNames() {
				Set<String> ret = new HashSet<String>();
				String expansionState = CloudUiPlugin.preferences().getString(PREF_EXPANDED_JOB_LOGS);
				// For example, "a;b;" yields {a, b}, because split drops trailing empty strings.
				for (String s : expansionState.split(";")) {
					ret.add(s);
				}
				return ret;
			}

			final void updateExpandedLogNames(Set<String> set) {
				StringBuilder b = new StringBuilder();
				for (String s : set) {
					// Every name gets a trailing ";". The order follows the HashSet, so the saved
					// string may list names in any order.
					b.append(s + ";");
				}
				CloudUiPlugin.preferences().setValue(PREF_EXPANDED_JOB_LOGS, b.toString());
			}

		};
	}

	/**
	 * Static, so it is shared by every presentation of this part. It is keyed by the parent
	 * composite so a toolkit is reused across renders into the same composite.
	 */
	static Map<Composite, FormToolkit> toolkitCache = new HashMap<Composite, FormToolkit>();

	private static final String PREF_EXPANDED_JOB_LOGS = "oracle.eclipse.tools.cloud.ui.server.job.log.expansion.state";

	/**
	 * A table-wrap layout with all margins zero, so content lines up with the form body's edges.
	 */
	protected Layout twlayout(int numColumns) {
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = numColumns;
		layout.topMargin = 0;
		layout.bottomMargin = 0;
		layout.leftMargin = 0;
		layout.rightMargin = 0;
		return layout;
	}

	/**
	 * Returns a new TableWrapData on each call, which fills and grabs horizontal space with middle
	 * vertical alignment.
	 */
	final Object twd() {
		return new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.MIDDLE);
	}

}
