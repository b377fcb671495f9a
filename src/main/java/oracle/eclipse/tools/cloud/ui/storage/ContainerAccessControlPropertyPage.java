/*
 * A property page edits a storage container's read and write access lists. setElement must run
 * first: it adapts the selection to a StorageContainer and wraps it in a
 * ContainerPropertyResource-backed model for the form. performOk turns the edited ACL rows into
 * one comma-separated referer list per access type. It then pushes each list to the container only
 * if it differs from the current value.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.lang.reflect.InvocationTargetException;

import oracle.cloud.storage.model.AclType;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.storage.AccessType;
import oracle.eclipse.tools.cloud.storage.ContainerPropertyResource;
import oracle.eclipse.tools.cloud.storage.IAcl;
import oracle.eclipse.tools.cloud.storage.IContainerProperties;
import oracle.eclipse.tools.cloud.storage.StorageContainer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;

public class ContainerAccessControlPropertyPage extends SapphirePropertyPage {
	@Text("Updating write ACL...")
	private static LocalizableText updatingAclTaskName;

	/**
	 * The form model and the container, both set in setElement; performOk and dispose depend on
	 * them.
	 */
	IContainerProperties element = null;
	StorageContainer container = null;

	static {
		LocalizableText.init(ContainerAccessControlPropertyPage.class);
	}

	@Override
	public void setElement(IAdaptable adaptable) {
		super.setElement(adaptable);
		container = adaptable.getAdapter(StorageContainer.class);
		Resource res = new ContainerPropertyResource(container);
		element = IContainerProperties.TYPE.instantiate(res);
		element.setStorageService(container.getStorageService());
		init(element,DefinitionLoader.context(getClass()).sdef("StorageService").form("ObjectAccessControlProperties"));
	}

	public void applyData(Object data) {
		super.applyData(data);
	}

	/**
	 * Upper-cases the first character and lower-cases the rest, e.g. "rEAD" becomes "Read";
	 * strings of length 0 or 1 come back unchanged.
	 */
	public static String capitalize(final String name) {
		if (name.length() > 1) {
			return new StringBuilder().append(new StringBuilder().append(name.charAt(0)).toString().toUpperCase()).append(
					name.substring(1).toLowerCase()).toString();
		}

		return name;
	}

	@Override
	public boolean performOk() {
		ProgressMonitorDialog dlg = new ProgressMonitorDialog(getShell());
		try { 
			// fork=false runs the work on the UI thread, which is what allows
			// MessageDialog.openError to be called inside; cancelable=false, so the monitor cannot
			// stop it.
			dlg.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						StringBuffer readAcls = new StringBuffer();
						StringBuffer writeAcls = new StringBuffer();
						for (IAcl acl : element.getAcls()) {
							try {
								// READWRITE rows go into both lists: A READ, B READWRITE and C
								// WRITE give read "A,B" and write "B,C".
								if (acl.getType().content() == AccessType.READ || acl.getType().content() == AccessType.READWRITE) {
									readAcls.append(acl.getReferer().content()+",");
								}
								if (acl.getType().content() == AccessType.WRITE || acl.getType().content() == AccessType.READWRITE) {
									writeAcls.append(acl.getReferer().content()+",");
								}
							} catch (Throwable t) {
								// A row whose values can't be read is skipped, so one bad row does
								// not block the rest.
								continue;
							}
						}

						String newValue = readAcls.toString();
						// Removes the trailing comma left by the append; no rows gives "", which
						// is compared like any other value.
						if (newValue.endsWith(",")) {
							newValue = newValue.substring(0, newValue.length()-1);
						}
						String oldValue = container.getAcl(AclType.READ);

						if (!newValue.equals(oldValue)) {
							monitor.setTaskName(updatingAclTaskName.text());
							container.setACLs(AclType.READ,newValue);
						}
						
						newValue = writeAcls.toString();
						if (newValue.endsWith(",")) {
							newValue = newValue.substring(0, newValue.length()-1);
						}
						oldValue = container.getAcl(AclType.WRITE);
						if (!newValue.equals(oldValue)) {
							monitor.setTaskName(updatingAclTaskName.text());
							container.setACLs(AclType.WRITE,newValue);
						}
					}catch (Exception e) {
						CloudPlugin.log(e);
						// The error is logged and shown, but performOk still returns the
						// superclass result, so the page closes regardless.
						MessageDialog.openError(getShell(), "Error", "Error updating storage properties. The current user may not have proper permission.");
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
		return super.performOk();
	}

	@Override
	public void dispose() {
		super.dispose();
		if (element != null) {
			// The model was instantiated by this page, so the page disposes it.
			element.dispose();
		}
	}
}
