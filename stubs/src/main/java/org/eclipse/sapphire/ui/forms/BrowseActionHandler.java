/* Stands in for Sapphire's BrowseActionHandler: writes what browse() returns (unless null or empty) into the property. */
package org.eclipse.sapphire.ui.forms;

import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ui.Presentation;

public abstract class BrowseActionHandler extends PropertyEditorActionHandler {
    @Override
    protected Object run(Presentation context) {
        String text = browse(context);
        if (text != null && !text.isEmpty()) {
            ((Value<?>) property()).write(text);
        }
        return null;
    }

    protected abstract String browse(Presentation context);
}
