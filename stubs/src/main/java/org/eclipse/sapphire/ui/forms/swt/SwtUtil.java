/* Stands in for Sapphire's SwtUtil: image descriptors from a class loader and relayout on resize. */
package org.eclipse.sapphire.ui.forms.swt;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

public final class SwtUtil {
    /* The image at a path relative to the class loader's root; throws when it is missing. */
    public static ImageDescriptor createImageDescriptor(Class<?> cl, String path) {
        URL url = cl.getClassLoader().getResource(path);
        if (url == null) {
            throw new IllegalArgumentException("Not found: " + path);
        }
        return ImageDescriptor.createFromURL(url);
    }

    /* Lays the control's parent out again whenever the control is resized. */
    public static void reflowOnResize(final Control control) {
        control.addListener(SWT.Resize, e -> control.getParent().layout(true, true));
    }
}
