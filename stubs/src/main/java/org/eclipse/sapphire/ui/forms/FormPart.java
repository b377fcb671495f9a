/*
 * Stands in for Sapphire's FormPart: the entries of a form definition (properties, custom parts, splits) in a
 * two-column grid, then a row of buttons for its actions. Its validation is the worst of its entries'.
 */
package org.eclipse.sapphire.ui.forms;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.SapphireActionHandlerFilter;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.def.FormComponentDef;
import org.eclipse.sapphire.ui.forms.swt.FormComponentPresentation;
import org.eclipse.sapphire.ui.forms.swt.SwtPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class FormPart extends FormComponentPart {
    private final List<SapphirePart> children = new ArrayList<>();

    @Override
    public void init(SapphirePart parent, Element element, FormComponentDef definition) {
        super.init(parent, element, definition);
        for (FormComponentDef d : definition.children()) {
            FormComponentPart p = switch (d.kind()) {
                case "property" -> new PropertyEditorPart();
                case "split" -> new SplitFormPart();
                case "custom" -> (FormComponentPart) create(d.loadClass(d.attribute("class")));
                // Entries of any other kind are dropped here without notice, whereas Sapphire's
                // forms also build labels, separators, spacers, groups, sections and other kinds
                // of entries.
                default -> null;
            };
            if (p != null) {
                p.init(this, element, d);
                children.add(p);
            }
        }
        refreshValidation();
    }

    public Children children() {
        return new Children();
    }

    /* Gives the focus to the editor of the named property, if the form shows it. */
    public void setFocus(String property) {
        for (SapphirePart p : children) {
            if (p instanceof PropertyEditorPart e && e.property().name().equalsIgnoreCase(property)) {
                e.setFocus();
            } else if (p instanceof FormPart f) {
                f.setFocus(property);
            }
        }
    }

    @Override
    protected Status computeValidation() {
        Status s = Status.createOkStatus();
        for (SapphirePart p : children) {
            if (p.validation().severity().compareTo(s.severity()) > 0) {
                s = p.validation();
            }
        }
        return s;
    }

    @Override
    public FormComponentPresentation createPresentation(SwtPresentation parent, Composite composite) {
        return new FormComponentPresentation(this, parent, composite) {
            @Override
            public void render() {
                Composite c = new Composite(composite, SWT.NONE);
                c.setLayout(new GridLayout(2, false));
                c.setLayoutData(span(new GridData(SWT.FILL, SWT.FILL, true, true), composite));
                renderChildren(this, c);
                if (!definition().kind().equals("property")) {
                    renderActions(FormPart.this, this, c, definition());
                }
            }
        };
    }

    void renderChildren(FormComponentPresentation presentation, Composite c) {
        for (SapphirePart p : children) {
            ((FormComponentPart) p).createPresentation(presentation, c).render();
        }
    }

    @Override
    public void dispose() {
        for (SapphirePart p : children) {
            p.dispose();
        }
        super.dispose();
    }

    public final class Children {
        public List<SapphirePart> all() {
            return children;
        }
    }

    /* Spans all columns of a grid parent. */
    static GridData span(GridData data, Composite parent) {
        data.horizontalSpan = parent.getLayout() instanceof GridLayout g ? g.numColumns : 1;
        return data;
    }

    static Object create(Class<?> cl) {
        try {
            return cl.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cl.getName(), e);
        }
    }

    /* Runs on the control's UI thread, later when called from another thread; nothing once it is disposed. */
    static void ui(Control c, Runnable r) {
        if (c.isDisposed()) {
            return;
        }
        if (Display.getCurrent() == c.getDisplay()) {
            r.run();
        } else {
            c.getDisplay().asyncExec(() -> {
                if (!c.isDisposed()) {
                    r.run();
                }
            });
        }
    }

    /* One button per <action> of the definition, in a row spanning the grid; a filter may leave one out. */
    static void renderActions(SapphirePart part, FormComponentPresentation presentation, Composite parent,
        FormComponentDef definition) {
        Composite row = null;
        for (FormComponentDef d : definition.children()) {
            if (!(d instanceof ActionHandlerDef a)) {
                continue;
            }
            SapphireActionHandler h = (SapphireActionHandler) create(a.getHandlerClass());
            h.init(new SapphireAction(a.getId(), a.getLabel(), part), a);
            if (a.getFilterClass() != null && !((SapphireActionHandlerFilter) create(a.getFilterClass())).check(h)) {
                continue;
            }
            if (row == null) {
                row = new Composite(parent, SWT.NONE);
                row.setLayout(new GridLayout(0, false));
                row.setLayoutData(span(new GridData(SWT.END, SWT.TOP, false, false), parent));
            }
            ((GridLayout) row.getLayout()).numColumns++;
            final Button b = new Button(row, SWT.PUSH);
            final Runnable update = () -> {
                b.setText(h.getLabel() == null ? h.getId() : h.getLabel());
                b.setEnabled(h.isEnabled());
                b.getParent().layout();
            };
            update.run();
            h.attach(new Listener() {
                @Override
                public void handle(org.eclipse.sapphire.Event event) {
                    ui(b, update);
                }
            });
            b.addListener(SWT.Selection, e -> h.execute(presentation));
            b.addListener(SWT.Dispose, e -> h.dispose());
        }
    }
}
