/* Stands in for Sapphire's SwtPresentation: a presentation on an SWT shell. */
package org.eclipse.sapphire.ui.forms.swt;

import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SwtPresentation extends Presentation {
    private final Shell shell;

    public SwtPresentation(SapphirePart part, Shell shell) {
        super(part);
        this.shell = shell;
    }

    public Shell shell() {
        return shell;
    }

    public Display display() {
        return shell.getDisplay();
    }
}
