/*
 * Labels of the modules published on a WebLogic server, as shown under the server: the module's
 * label with the EAR module image, and a row for a list still being fetched.
 */
package oracle.eclipse.tools.weblogic.ui.server.internal.cnf.modules;

import oracle.eclipse.tools.common.ui.CommonImages;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;
import oracle.eclipse.tools.weblogic.server.modules.PublishedModule;
import oracle.eclipse.tools.weblogic.ui.internal.WlsUiPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PublishedModulesLabelProvider extends LabelProvider {
    @Override
    public String getText(Object element) {
        if (element instanceof PublishedModule) {
            return ((PublishedModule) element).label();
        }
        if (element instanceof FetchingRemoteDataNode) {
            return "Fetching...";
        }
        return null;
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof PublishedModule) {
            return CommonImages.createImage(WlsUiPlugin.IMG_DESC_EAR_MODULE);
        }
        return null;
    }
}
