/* Stands in for Sapphire's FormComponentPresentation: renders a form component part into a composite with a two-column grid. */
package org.eclipse.sapphire.ui.forms.swt;

import org.eclipse.sapphire.ui.forms.FormComponentPart;
import org.eclipse.swt.widgets.Composite;

public abstract class FormComponentPresentation extends SwtPresentation {
    public FormComponentPresentation(FormComponentPart part, SwtPresentation parent, Composite composite) {
        super(part, composite.getShell());
    }

    @Override
    public FormComponentPart part() {
        return (FormComponentPart) super.part();
    }

    public abstract void render();
}
