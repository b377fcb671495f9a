/* Stands in for Sapphire's SapphireForm: a composite showing a form definition for an element. */
package org.eclipse.sapphire.ui.forms.swt;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.def.FormComponentDef;
import org.eclipse.sapphire.ui.forms.FormPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SapphireForm extends Composite {
    private final Element element;
    private final FormPart part = new FormPart();

    public SapphireForm(Composite parent, Element element, DefinitionLoader.Reference<? extends FormComponentDef> definition) {
        super(parent, SWT.NONE);
        this.element = element;
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        part.init(null, element, definition.resolve());
        part.createPresentation(new SwtPresentation(part, getShell()), this).render();
        addListener(SWT.Dispose, e -> part.dispose());
    }

    public FormPart part() {
        return part;
    }

    public Element element() {
        return element;
    }
}
