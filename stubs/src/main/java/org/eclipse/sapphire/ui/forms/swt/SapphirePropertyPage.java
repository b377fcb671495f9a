/* Stands in for Sapphire's SapphirePropertyPage: a property page showing a form definition for an element; OK saves the element's resource. */
package org.eclipse.sapphire.ui.forms.swt;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.def.FormComponentDef;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

public class SapphirePropertyPage extends PropertyPage {
    private Element element;
    private DefinitionLoader.Reference<? extends FormComponentDef> definition;
    private SapphireForm form;

    public void init(Element element, DefinitionLoader.Reference<? extends FormComponentDef> definition) {
        this.element = element;
        this.definition = definition;
    }

    @Override
    protected Control createContents(Composite parent) {
        form = new SapphireForm(parent, element, definition);
        form.setLayoutData(GridLayoutUtil.gdfill());
        form.part().attach(new Listener() {
            @Override
            public void handle(Event event) {
                if (!form.isDisposed()) {
                    form.getDisplay().asyncExec(() -> update());
                }
            }
        });
        update();
        return form;
    }

    private void update() {
        if (form.isDisposed()) {
            return;
        }
        Status s = form.part().validation();
        setErrorMessage(s.severity() == Status.Severity.ERROR ? s.message() : null);
        setValid(s.severity() != Status.Severity.ERROR);
    }

    @Override
    public boolean performOk() {
        try {
            element.resource().save();
            return true;
        } catch (ResourceStoreException e) {
            setErrorMessage(e.getMessage());
            return false;
        }
    }
}
