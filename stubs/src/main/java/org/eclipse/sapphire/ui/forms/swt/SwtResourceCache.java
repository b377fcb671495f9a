/* Stands in for Sapphire's SwtResourceCache: SWT images for Sapphire ImageData, disposed together. */
package org.eclipse.sapphire.ui.forms.swt;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.sapphire.ImageData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class SwtResourceCache {
    private final Map<ImageData, Image> images = new HashMap<>();

    public Image image(ImageData data) {
        if (data == null) {
            return null;
        }
        return images.computeIfAbsent(data, d -> new Image(Display.getCurrent(),
            new org.eclipse.swt.graphics.ImageData(new ByteArrayInputStream(d.contents()))));
    }

    public void dispose() {
        for (Image i : images.values()) {
            i.dispose();
        }
        images.clear();
    }
}
