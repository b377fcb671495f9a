/* Stands in for Sapphire's SplitFormPart: a <split> entry, its entries side by side with sashes between them. */
package org.eclipse.sapphire.ui.forms;

import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.forms.swt.FormComponentPresentation;
import org.eclipse.sapphire.ui.forms.swt.SwtPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class SplitFormPart extends FormPart {
    @Override
    public FormComponentPresentation createPresentation(SwtPresentation parent, Composite composite) {
        return new FormComponentPresentation(this, parent, composite) {
            @Override
            public void render() {
                // The sash is always horizontal, with no weights set, while Sapphire's split form
                // takes its orientation from the definition.
                SashForm sash = new SashForm(composite, SWT.HORIZONTAL);
                sash.setLayoutData(span(new GridData(SWT.FILL, SWT.FILL, true, true), composite));
                for (SapphirePart p : children().all()) {
                    Composite c = new Composite(sash, SWT.NONE);
                    c.setLayout(new GridLayout(2, false));
                    ((FormComponentPart) p).createPresentation(this, c).render();
                }
            }
        };
    }
}
