/*
 * Stands in for Sapphire's SapphireWizard: a one-page wizard showing a wizard definition for an element. Finish is
 * disabled while an error stands; it runs performFinish(ProgressMonitor) (execute() for an ExecutableElement) and,
 * when that did not fail, performPostFinish(). An element the wizard made itself is disposed with it.
 */
package org.eclipse.sapphire.ui.forms.swt;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.platform.ProgressMonitorBridge;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.def.WizardDef;
import org.eclipse.swt.widgets.Composite;

public class SapphireWizard<M extends Element> extends Wizard {
    private M element;
    private DefinitionLoader.Reference<WizardDef> definition;
    private boolean ownsElement;

    public SapphireWizard() {
    }

    public SapphireWizard(ElementType type, DefinitionLoader.Reference<WizardDef> definition) {
        init(type.<M>instantiate(), definition);
        ownsElement = true;
    }

    public SapphireWizard(M element, DefinitionLoader.Reference<WizardDef> definition) {
        init(element, definition);
    }

    public void init(M element, DefinitionLoader.Reference<WizardDef> definition) {
        this.element = element;
        this.definition = definition;
        String label = definition.resolve().getLabel();
        setWindowTitle(label == null ? "" : label);
        setNeedsProgressMonitor(true);
    }

    public M element() {
        return element;
    }

    @Override
    public void addPages() {
        // Adds a single page that shows the whole wizard definition as one form, while Sapphire's
        // wizard adds a page for each page the definition declares.
        addPage(new WizardPage("main") {
            private SapphireForm form;

            @Override
            public void createControl(Composite parent) {
                setTitle(definition.resolve().getLabel());
                form = new SapphireForm(parent, element, definition);
                form.part().attach(new Listener() {
                    @Override
                    public void handle(Event event) {
                        if (!form.isDisposed()) {
                            form.getDisplay().asyncExec(() -> update());
                        }
                    }
                });
                setControl(form);
                update();
            }

            private void update() {
                if (form.isDisposed()) {
                    return;
                }
                Status s = form.part().validation();
                setErrorMessage(s.severity() == Status.Severity.ERROR ? s.message() : null);
                setMessage(s.severity() == Status.Severity.WARNING ? s.message() : definition.resolve().getDescription(),
                    s.severity() == Status.Severity.WARNING ? IMessageProvider.WARNING : IMessageProvider.NONE);
                setPageComplete(s.severity() != Status.Severity.ERROR);
            }
        });
    }

    @Override
    public final boolean performFinish() {
        final Status[] status = new Status[1];
        try {
            getContainer().run(false, false, monitor -> status[0] = performFinish(ProgressMonitorBridge.create(monitor)));
        } catch (InvocationTargetException e) {
            status[0] = Status.createErrorStatus(e.getCause());
        } catch (InterruptedException e) {
            return false;
        }
        if (status[0] != null && status[0].severity() == Status.Severity.ERROR) {
            MessageDialog.openError(getShell(), getWindowTitle(), status[0].message());
            return false;
        }
        performPostFinish();
        return true;
    }

    protected Status performFinish(ProgressMonitor monitor) {
        return element instanceof ExecutableElement e ? e.execute(monitor) : Status.createOkStatus();
    }

    protected void performPostFinish() {
    }

    @Override
    public void dispose() {
        super.dispose();
        if (ownsElement && !element.disposed()) {
            element.dispose();
        }
    }
}
