/*
 * Deletes the certificate selected in a keystore's list. It acts on the first selected element and
 * ignores non-entries and the placeholder row shown while fetching. After the user confirms, it
 * deletes the certificate remotely by alias and then removes the entry from the model. init also
 * records the latest entry selection in a field through a listener, while run reads the selection
 * again each time it runs.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.credential;

import java.util.List;

import oracle.cloudlogic.javaservice.common.api.exception.ServiceException;
import oracle.cloudlogic.javaservice.common.api.service.resource.CertificateService;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.weblogic.credential.keystore.model.IKeystore;
import oracle.eclipse.tools.weblogic.credential.keystore.model.IKeystoreEntry;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.ui.ISapphirePart;
import org.eclipse.sapphire.ui.ListSelectionService;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.swt.widgets.Display;

public class DeleteCertificateActionHandler extends SapphireActionHandler {
	/**
	 * Holds the last keystore entry selected, written both by the selection listener and by run.
	 */
	IKeystoreEntry selected = null;

	@Override
	protected Object run(final Presentation context) {

		final Element model = context.part().getModelElement();
		final IKeystore keystore = (IKeystore) model;
		ListSelectionService listSelection = context.part().service(ListSelectionService.class);
		// With no selection service or an empty selection, run does nothing and returns null.
		if (listSelection != null && listSelection.selection().size() > 0) {
			if (!(listSelection.selection().get(0) instanceof IKeystoreEntry)) {
				return null;
			}

			selected = (IKeystoreEntry) listSelection.selection().get(0);

			final JcsKeystoreResource res = (JcsKeystoreResource) keystore.resource();
			CertificateService cs = res.getCertificateService();

			String alias = selected.getName().content();
			// The FETCHING name marks a placeholder row, not a stored certificate, so nothing is
			// deleted.
			if (alias.equals(JcsKeystoreResource.FETCHING)) {
				return null;
			}

			try {
				String msg = String.format("Are you sure you want to delete certificate '%s' from the trust store?",
						selected.getName().content());
				boolean confirmed = MessageDialog.openConfirm(Display.getDefault()
						.getActiveShell(), "Delete Certificate", msg);
				if (!confirmed) {
					// Declining returns CANCEL_STATUS and leaves both the remote store and the
					// model untouched.
					return Status.CANCEL_STATUS;
				}

				// The remote delete runs first, and the entry leaves the model only if it
				// succeeds. A ServiceException therefore leaves the list as it was.
				cs.deleteCertificate(alias);

				keystore.getKeystoreEntries().remove(selected);
				keystore.getKeystoreEntries().refresh();
				return Status.OK_STATUS;
			} catch (ServiceException e) {
				return CloudPlugin.createErrorStatus("Failed to delete certificate", e);
			}
		}
		return null;
	}

	@Override
	public void init(final SapphireAction action, final ActionHandlerDef def) {
		super.init(action, def);
		final ISapphirePart part = getPart();
		final ListSelectionService listSelection = part.service(ListSelectionService.class);
		if (listSelection != null) {
			listSelection.attach(new FilteredListener<ListSelectionService.ListSelectionChangedEvent>() {
				@Override
				protected void handleTypedEvent(final ListSelectionService.ListSelectionChangedEvent event) {
					final List<Element> list = listSelection.selection();
					// An empty or non-entry selection keeps the earlier value of selected.
					if (list.size() > 0 && list.get(0) instanceof IKeystoreEntry) {
						selected = (IKeystoreEntry) list.get(0);
					}
				}
			});
		}
	}
}
