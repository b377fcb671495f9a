/*
 * Labels the cloud modules tree. It gives the shared-libraries node a fixed label and the
 * published-modules icon, and gives each shared library an icon chosen by its type. All other
 * elements fall through to the published-modules label provider.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.cnf.modules;

import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibraries;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibrary;
import oracle.eclipse.tools.common.ui.CommonImages;
import oracle.eclipse.tools.weblogic.ui.internal.WlsUiPlugin;
import oracle.eclipse.tools.weblogic.ui.server.internal.cnf.modules.PublishedModulesLabelProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

@SuppressWarnings("restriction")
public class CloudModulesLabelProvider extends PublishedModulesLabelProvider {
	@Override
	public String getText(Object element) {
		if (element instanceof CloudSharedLibraries) {
			return "Shared Libraries";
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof CloudSharedLibraries) {
			// The libraries node reuses the published-modules icon.
			return CommonImages.createImage(WlsUiPlugin.IMG_DESC_PUBLISHED_MODULES);
		} else if (element instanceof CloudSharedLibrary) {
			CloudSharedLibrary lib = (CloudSharedLibrary) element;
			return CommonImages.createImage(image(lib));
		}
		return super.getImage(element);
	}

	/**
	 * Matches the type without regard to case: "war" gives the web icon, "ejb" the EJB icon, and
	 * any other type the EAR icon. The active variant is used when local() is non-null, the
	 * inactive one otherwise; for example, type "WAR" with no local counterpart gives the inactive
	 * web-module icon.
	 */
	public ImageDescriptor image(CloudSharedLibrary lib) {
		String type = lib.getType();
		boolean local = lib.local() != null;
		if (type.equalsIgnoreCase("war")) {
			return local ? WlsUiPlugin.IMG_DESC_WEB_MODULE : WlsUiPlugin.IMG_DESC_WEB_MODULE_INACTIVE;
		} else if (type.equalsIgnoreCase("ejb")) {
			return local ? WlsUiPlugin.IMG_DESC_EJB_MODULE : WlsUiPlugin.IMG_DESC_EJB_MODULE_INACTIVE;
		} else {
			return local ? WlsUiPlugin.IMG_DESC_EAR_MODULE : WlsUiPlugin.IMG_DESC_EAR_MODULE_INACTIVE;
		}
	}
}
