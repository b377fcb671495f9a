/* Stands in for Sapphire's SapphireDialog: a dialog showing a dialog definition for an element; OK is disabled while an error stands. */
package org.eclipse.sapphire.ui.forms.swt;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.def.DialogDef;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SapphireDialog extends TitleAreaDialog {
    private final Element element;
    private final DefinitionLoader.Reference<DialogDef> definition;
    private SapphireForm form;

    public SapphireDialog(Shell shell, Element element, DefinitionLoader.Reference<DialogDef> definition) {
        super(shell);
        this.element = element;
        this.definition = definition;
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        String label = definition.resolve().getLabel();
        shell.setText(label == null ? "" : label);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        String label = definition.resolve().getLabel();
        setTitle(label == null ? "" : label);
        form = new SapphireForm(area, element, definition);
        form.setLayoutData(GridLayoutUtil.gdfill());
        form.part().attach(new Listener() {
            @Override
            public void handle(Event event) {
                if (!form.isDisposed()) {
                    form.getDisplay().asyncExec(() -> update());
                }
            }
        });
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        update();
    }

    private void update() {
        if (form.isDisposed()) {
            return;
        }
        Status s = form.part().validation();
        String description = definition.resolve().getDescription();
        setErrorMessage(s.severity() == Status.Severity.ERROR ? s.message() : null);
        setMessage(s.severity() == Status.Severity.WARNING ? s.message() : description,
            s.severity() == Status.Severity.WARNING ? IMessageProvider.WARNING : IMessageProvider.NONE);
        getButton(IDialogConstants.OK_ID).setEnabled(s.severity() != Status.Severity.ERROR);
    }
}
