/*
 * Handles the command that adds a shared library to the cloud service from a selected
 * shared-libraries node. execute opens CloudLibraryModuleConfigDialog, whose button check accepts
 * only well-formed names and numeric versions. It then builds a Library from the chosen module and
 * the runtime's tenant and service, and asks before replacing a library with the same name and
 * versions. Finally it schedules a background Job that installs or redeploys the archive and
 * refreshes the node. The file stream opened in execute is handed to that job, which closes it
 * when it ends.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import oracle.cloud.paas.model.Library;
import oracle.cloud.paas.model.LibraryType;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.server.internal.INuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibraries;
import oracle.eclipse.tools.cloud.ui.server.internal.view.JobsLogView;
import oracle.eclipse.tools.common.util.ObjectUtil;
import oracle.eclipse.tools.weblogic.j2eelib.ApplicationModule;
import oracle.eclipse.tools.weblogic.j2eelib.LibraryModule;
import oracle.eclipse.tools.weblogic.j2eelib.Version;
import oracle.eclipse.tools.weblogic.ui.j2eelib.LibraryModuleConfigDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.wst.common.frameworks.internal.ui.ErrorDialog;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;

/**
 * 
 * 
 * Add a new library to the Cloud
 */
public class InstallShareLibActionHandler extends AbstractHandler {

	/**
	 * Returns null when nothing runs, Status.OK_STATUS once the job is scheduled, or an error
	 * status when the archive cannot be opened or setup fails.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			StructuredSelection structuredSelection = (StructuredSelection) selection;
			// Only the first selected element is checked; any others are ignored.
			if (!(structuredSelection.getFirstElement() instanceof CloudSharedLibraries)) {
				return null;
			}

			final CloudSharedLibraries shareLibRoot = (CloudSharedLibraries) structuredSelection.getFirstElement();
			Shell shell = Display.getDefault().getActiveShell();
			LibraryModuleConfigDialog dialog = new CloudLibraryModuleConfigDialog(shell, false);
			if (dialog.open() == Dialog.CANCEL) {
				return null;
			}

			// A one-element array lets the anonymous Job below read the choice made in the
			// duplicate check, which a final local boolean could not carry after its declaration.
			final boolean[] redeployLib = new boolean[1];

			LibraryModule libraryModule = dialog.getLibraryModule();
			if (libraryModule != null) {
				try {
					IServer server = shareLibRoot.server();
					IRuntime rt = server.getRuntime();
					OracleCloudRuntime crt = rt.getAdapter(OracleCloudRuntime.class);
					final INuviaqDeployer deployer = crt.getNuviaqDeployer();
					final File libFile = libraryModule.getLocation();
					// Opened here, before any job exists, so a missing file is reported by the
					// FileNotFoundException branch and nothing is scheduled.
					final FileInputStream libraryArchive = new FileInputStream(libFile);

					Version specVer = libraryModule.getSpecificationVersion();
					Version implVer = libraryModule.getImplementationVersion();
					// Absent versions become null, both on the Library and in the comparison
					// below.
					final Library library = new Library(
							crt.getTenantName(),
							crt.getServiceName(),
							libraryModule.getName(),
							specVer == null ? null : specVer.toString(),
							implVer == null ? null : implVer.toString(),
							getLibType(libraryModule.getType())
							);

					// Check if a library with the same name and version is
					// already registered on the Cloud server.
					try {
						Map<String, Library> map = deployer.listLibraries();
						for (Map.Entry<String, Library> entry : map.entrySet()) {
							String key = entry.getKey();
							Library lib = entry.getValue();
							// A match needs the same name and the same spec and implementation
							// version strings. For example, mylib with 1.0 and 1.0.1 matches only
							// an entry with exactly those values; the entry's map key is shown in
							// the prompt.
							if (lib.getName().equals(libraryModule.getName())
									&& ObjectUtil.equal(
											lib.getSpecVersion(),
											specVer == null ? null : specVer.toString())
											&& ObjectUtil.equal(
													lib.getImplVersion(),
													implVer == null ? null : implVer.toString())
													) {

								boolean ret = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Resources.confirm, Resources.bind(Resources.alreadyRegistered, key));
								// Declining closes the stream opened above and abandons the
								// install; accepting switches the job to redeploy.
								if (!ret) {
									try {
										libraryArchive.close();
									} catch (IOException e1) {
									}
									return null;
								}
								redeployLib[0] = true;
							}
						}
					} catch (Exception e) {
					}
					String jobName = "Publishing shared library...";
					Job deployJob = new Job(jobName) {

						@Override
						protected IStatus run(IProgressMonitor monitor) {
							// Total work is unknown, so progress shows as indeterminate.
							monitor.beginTask(Resources.publishingSharedLibrary, IProgressMonitor.UNKNOWN);
							try {
								IStatus sts = null;
								if (redeployLib[0]) {
									sts = deployer.redeployLibrary(library, libraryArchive, monitor);
								} else {
									sts = deployer.installLibrary(library, libraryArchive, monitor);
								}
								// A non-OK result is turned into an exception so it reaches the
								// same error dialog as other failures and skips the refresh.
								if (!sts.isOK()) {
									throw new InvocationTargetException(sts.getException());
								}

								// The shared-libraries node is refreshed only after a successful
								// install or redeploy.
								shareLibRoot.fetch(false, monitor);
								JobsLogView.updateJobsView();
							} catch (Exception ie) {
								// The job runs off the UI thread, so the dialog is posted to the
								// display thread.
								Display.getDefault().asyncExec(new Runnable() {

									public void run() {
										ErrorDialog.openError(Display.getDefault().getActiveShell(),
												"Error",
												Resources.publishLibraryFailed);
									}
								});
							} finally {
								// Closing here covers both success and failure, since the job owns
								// the stream once scheduled.
								try {
									libraryArchive.close();
								} catch (IOException e) {

								}
							}

							// Failures are reported through the dialog, so the job reports OK in
							// every case.
							return Status.OK_STATUS;
						}
					};
					deployJob.setUser(true);
					deployJob.schedule();
					JobsLogView.updateJobsView();
					return Status.OK_STATUS;

				} catch (FileNotFoundException e) {
					return CloudPlugin.createErrorStatus(Resources.libraryFileError, e);
				} catch (Exception e) {
					IStatus status = CloudPlugin.createErrorStatus(e.getMessage(), e);
					org.eclipse.wst.common.frameworks.internal.dialog.ui.MessageDialog.openError(Display.getDefault().getActiveShell(),
							Resources.error, Resources.libraryInstallError, status, IStatus.ERROR);
					return status;
				}
			}
		}
		return null;
	}

	/**
	 * EAR and WAR keep their kind; any other value, null included, becomes JAR.
	 */
	private LibraryType getLibType(ApplicationModule.Type type) {
		if (type == ApplicationModule.Type.EAR) {
			return LibraryType.EAR;
		} else if (type == ApplicationModule.Type.WAR) {
			return LibraryType.WAR;
		}

		return LibraryType.JAR;
	}

	/**
	 * Validates the library name and versions
	 * 
	 */

	public static class CloudLibraryModuleConfigDialog extends LibraryModuleConfigDialog {

		public final static char UNDERSCORE = '_';
		public final static char HYPHEN = '-';
		public final static char PERIOD = '.';

		public CloudLibraryModuleConfigDialog(Shell shell, boolean webOnly) {
			super(shell, null, webOnly);
		}

		/**
		 * Runs the checks in order and stops at the first failure, showing only its message. The
		 * name must pass isValid, both versions must be present, and each version must be digits
		 * separated by single periods: 1.0.2 passes, while 1.0-beta, 1. and .1 fail. The OK button
		 * is enabled only when every check passes.
		 */
		protected void updateButtonEnablement() {
			boolean enabled = false;
			LibraryModule libraryModule = getLibraryModule();
			if (libraryModule != null) {
				String name = libraryModule.getName();
				if (isValid(name)) {
					enabled = true;
				} else {
					displayMessage(Resources.libraryNameError);
				}

				if (enabled) {
					Version specVer = libraryModule.getSpecificationVersion();
					Version implVer = libraryModule.getImplementationVersion();
					if (specVer == null || implVer == null) {
						enabled = false;
						displayMessage(Resources.versionError);
					}

					if (enabled && specVer != null) {
						boolean validSpec = specVer.toString().matches("[0-9]+(\\.[0-9]+)*");
						if (!validSpec) {
							enabled = false;
							displayMessage(Resources.bind(Resources.validVersionError, specVer.toString()));
						}
					}

					if (enabled && implVer != null) {
						boolean validSpec = implVer.toString().matches("[0-9]+(\\.[0-9]+)*");
						if (!validSpec) {
							enabled = false;
							displayMessage(Resources.bind(Resources.validVersionError, implVer.toString()));
						}
					}
				}
			}
			setOkButtonEnabled(enabled);
		}

		/**
		 * Accepts letters, digits, underscore, hyphen and period, so my-lib_1.0 passes and my lib
		 * fails at the space. An empty name has no character to reject and so passes.
		 */
		private boolean isValid(String name) {
			for (char c : name.toCharArray()) {
				if (!(Character.isLetterOrDigit(c)
						|| (UNDERSCORE == c)
						|| (HYPHEN == c)
						|| (PERIOD == c))) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * NLS fills these static fields from the message bundle named after the handler class,
	 * matching each field name to a key.
	 */
	private static final class Resources extends NLS {

		static {
			initializeMessages(InstallShareLibActionHandler.class.getName(), Resources.class);
		}

		public static String confirm;

		public static String alreadyRegistered;

		public static String publishingSharedLibrary;

		public static String error;

		public static String libraryFileError;

		public static String libraryInstallError;

		public static String publishLibraryFailed;

		public static String libraryNameError;

		public static String versionError;

		public static String validVersionError;
	}
}
