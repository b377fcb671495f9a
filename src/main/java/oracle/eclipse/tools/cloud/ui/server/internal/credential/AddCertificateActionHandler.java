/*
 * Adds a certificate to the remote store behind a keystore model. It first checks that the
 * certificate service is available, then asks for a .cer or .jks file and uploads it under an
 * alias taken from the file name. After the upload it refetches the certificate list and refreshes
 * the model. Failures come back as error statuses, and a service failure is also shown in a dialog
 * with the service response's log as its detail.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.credential;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import oracle.cloudlogic.javaservice.common.api.exception.ServiceException;
import oracle.cloudlogic.javaservice.common.api.service.resource.CertificateService;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.weblogic.credential.keystore.model.IKeystore;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.forms.swt.SwtPresentation;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

public class AddCertificateActionHandler extends SapphireActionHandler {
	@Override
	protected Object run(final Presentation context) {
		final Element model = context.part().getModelElement();
		final IKeystore keystore = (IKeystore) model;
		final JcsKeystoreResource res = (JcsKeystoreResource) keystore.resource();

		// The service is the one stored by the last read of the certificate descriptions. While no
		// read has made it available, the user gets an error dialog and nothing is uploaded.
		if (!res.certificateDescriptions.available()) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error",
					"Certificate service is not ready.");
			return null;
		}

		final CertificateService cs = res.certificateDescriptions.getCertificateService();

		FileDialog dlg = new FileDialog(((SwtPresentation) context).shell());
		dlg.setFilterExtensions(new String[] { "*.cer", "*.jks" });
		String certPath = dlg.open();

		// Cancelling the dialog gives null, and then nothing is uploaded.
		if (certPath == null || certPath.length() < 1) {
			return null;
		}

		File certFile = new File(certPath);

		try (InputStream fis = new FileInputStream(certFile);) {
			String alias = certFile.getName();
			// The alias is the file name minus its last extension, so 'ca.root.cer' gives
			// 'ca.root'. A name like '.cer' stays whole because the dot's index must be above 0.
			if (alias.lastIndexOf('.') > 0) {
				alias = alias.substring(0, alias.lastIndexOf('.'));
			}
			cs.addCertificate(fis, alias);

			// The list is fetched again after the upload and before the model and entries are
			// refreshed, so the new certificate can appear.
			res.certificateDescriptions.fetch(false);
			model.refresh();
			keystore.getKeystoreEntries().refresh();
			return Status.OK_STATUS;
		} catch (FileNotFoundException e) {
			return CloudPlugin.createErrorStatus("Certificate file not found", e);
		} catch (IOException e) {
			return CloudPlugin.createErrorStatus("Error", e);
		} catch (ServiceException e) {
			{
				// The response log becomes the detail of the status shown in the dialog.
				final IStatus status = CloudPlugin.createErrorStatus(e.getMessage(), new Exception(e.getResponse().getLog()));
				org.eclipse.wst.common.frameworks.internal.dialog.ui.MessageDialog.openError(Display.getDefault()
						.getActiveShell(), "Error", "Failed to add certificate", status, IStatus.ERROR);
				return status;
			}
		}
	}
}
