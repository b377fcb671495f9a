/*
 * Images made from image descriptors, kept for the life of the workbench so that label providers
 * can ask for the same image on every call.
 */
package oracle.eclipse.tools.common.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public final class CommonImages {
    private static final Map<ImageDescriptor, Image> images = new HashMap<ImageDescriptor, Image>();

    public static synchronized Image createImage(ImageDescriptor descriptor) {
        Image image = images.get(descriptor);
        if (image == null) {
            image = descriptor.createImage();
            images.put(descriptor, image);
        }
        return image;
    }
}
