/*
 * The images of the WebLogic server tree: data sources, the published modules folder and the
 * module kinds, each also in an inactive variant for modules with no local counterpart. They are
 * read from the core bundle's images folder.
 */
package oracle.eclipse.tools.weblogic.ui.internal;

import org.eclipse.jface.resource.ImageDescriptor;

public final class WlsUiPlugin {
    public static final ImageDescriptor IMG_DESC_DATABASE = image("database.gif");
    public static final ImageDescriptor IMG_DESC_PUBLISHED_MODULES = image("published_modules.gif");
    public static final ImageDescriptor IMG_DESC_WEB_MODULE = image("web_module.gif");
    public static final ImageDescriptor IMG_DESC_WEB_MODULE_INACTIVE = image("web_module_inactive.gif");
    public static final ImageDescriptor IMG_DESC_EJB_MODULE = image("ejb_module.gif");
    public static final ImageDescriptor IMG_DESC_EJB_MODULE_INACTIVE = image("ejb_module_inactive.gif");
    public static final ImageDescriptor IMG_DESC_EAR_MODULE = image("ear_module.gif");
    public static final ImageDescriptor IMG_DESC_EAR_MODULE_INACTIVE = image("ear_module_inactive.gif");

    // A missing file gives JFace's missing-image descriptor.
    private static ImageDescriptor image(String name) {
        return ImageDescriptor.createFromURL(WlsUiPlugin.class.getResource("/images/" + name));
    }
}
