/*
 * Stands in for Sapphire's PropertyEditorPart: a <property> entry. A value gets a label and an editor (text,
 * multi-line text for @LongString, check box for Boolean, combo for enums and possible values) bound both ways, with
 * its validation problem as a decoration; a list gets a table offering a ListSelectionService and shows its nested
 * entries for the selected item; an element property shows its nested entries for the child element. Actions are
 * buttons beside the editor.
 */
package org.eclipse.sapphire.ui.forms;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementHandle;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.PossibleValuesService;
import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.PropertyDef;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.Documentation;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.LongString;
import org.eclipse.sapphire.ui.ListSelectionService;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.def.FormComponentDef;
import org.eclipse.sapphire.ui.forms.swt.FormComponentPresentation;
import org.eclipse.sapphire.ui.forms.swt.SwtPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class PropertyEditorPart extends FormComponentPart {
    private Property property;
    private Control control;
    private final Listener listener = new Listener() {
        @Override
        public void handle(Event event) {
            refreshValidation();
        }
    };

    @Override
    public void init(SapphirePart parent, Element element, FormComponentDef definition) {
        super.init(parent, element, definition);
        PropertyDef def = element.type().property(definition.attribute("name"));
        if (def == null) {
            throw new IllegalArgumentException(element.type().getSimpleName() + " has no property " + definition.attribute("name"));
        }
        property = element.property(def);
        if (property instanceof ElementList) {
            ListSelectionService s = new ListSelectionService();
            s.initContext(element, property);
            services.add(s);
        }
        element.attach(listener, "*");
        refreshValidation();
    }

    public Property property() {
        return property;
    }

    public void setFocus() {
        if (control != null && !control.isDisposed()) {
            control.setFocus();
        }
    }

    @Override
    protected Status computeValidation() {
        return getModelElement().disposed() ? Status.createOkStatus() : property.validation();
    }

    @Override
    public void dispose() {
        getModelElement().detach(listener, "*");
        super.dispose();
    }

    @Override
    public FormComponentPresentation createPresentation(SwtPresentation parent, Composite composite) {
        return new FormComponentPresentation(this, parent, composite) {
            private final List<Runnable> refreshers = new ArrayList<>();

            @Override
            public void render() {
                if (property instanceof Value<?> v) {
                    renderValue(this, composite, v, refreshers);
                } else if (property instanceof ElementList<?> l) {
                    renderList(this, composite, l, refreshers);
                } else if (property instanceof ElementHandle<?> h) {
                    Group g = new Group(composite, SWT.NONE);
                    g.setText(property.definition().getLabel());
                    g.setLayout(new GridLayout(1, false));
                    g.setLayoutData(FormPart.span(new GridData(SWT.FILL, SWT.FILL, true, false), composite));
                    detail(this, g, h.content(true));
                }
                if (control == null) {
                    return;
                }
                final ControlDecoration deco = new ControlDecoration(control, SWT.LEFT | SWT.TOP);
                refreshers.add(() -> {
                    Status s = validation();
                    deco.setDescriptionText(s.message());
                    deco.setImage(s.ok() ? null : FieldDecorationRegistry.getDefault().getFieldDecoration(
                        s.severity() == Status.Severity.ERROR ? FieldDecorationRegistry.DEC_ERROR
                            : FieldDecorationRegistry.DEC_WARNING).getImage());
                    deco.show();
                });
                final Listener l = new Listener() {
                    @Override
                    public void handle(Event event) {
                        FormPart.ui(control, () -> refreshers.forEach(Runnable::run));
                    }
                };
                getModelElement().attach(l, "*");
                control.addListener(SWT.Dispose, e -> getModelElement().detach(l, "*"));
                refreshers.forEach(Runnable::run);
            }
        };
    }

    private void renderValue(FormComponentPresentation p, Composite parent, final Value<?> value, List<Runnable> refreshers) {
        final ValueProperty def = (ValueProperty) value.definition();
        final Class<?> type = def.getTypeClass();
        final boolean[] updating = { false };
        final Control c;
        Control label = null;
        if (type == Boolean.class) {
            final Button b = new Button(parent, SWT.CHECK);
            b.setText(def.getLabel());
            b.setLayoutData(FormPart.span(new GridData(SWT.FILL, SWT.CENTER, true, false), parent));
            b.addListener(SWT.Selection, e -> value.write(b.getSelection()));
            refreshers.add(() -> b.setSelection(Boolean.TRUE.equals(value.content())));
            c = b;
        } else {
            org.eclipse.swt.widgets.Label l = new org.eclipse.swt.widgets.Label(parent, SWT.NONE);
            l.setText(def.getLabel() + ":");
            l.setLayoutData(new GridData(SWT.FILL, def.hasAnnotation(LongString.class) ? SWT.TOP : SWT.CENTER, false, false));
            label = l;
            Composite row = new Composite(parent, SWT.NONE);
            GridLayout gl = new GridLayout(1, false);
            gl.marginWidth = 0;
            gl.marginHeight = 0;
            gl.marginLeft = 8;
            row.setLayout(gl);
            row.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            final PossibleValuesService pvs = value.service(PossibleValuesService.class);
            if (type.isEnum() || pvs != null) {
                final Combo combo = new Combo(row, SWT.DROP_DOWN | SWT.READ_ONLY);
                final List<String> texts = new ArrayList<>();
                combo.addListener(SWT.Selection, e -> {
                    if (!updating[0] && combo.getSelectionIndex() >= 0) {
                        value.write(texts.get(combo.getSelectionIndex()));
                    }
                });
                refreshers.add(() -> {
                    List<String> now = new ArrayList<>();
                    List<String> shown = new ArrayList<>();
                    if (type.isEnum()) {
                        for (Object o : type.getEnumConstants()) {
                            now.add(((Enum<?>) o).name());
                            shown.add(enumLabel((Enum<?>) o));
                        }
                    } else {
                        now.addAll(pvs.values());
                        shown.addAll(now);
                    }
                    String text = value.content() instanceof Enum<?> en ? en.name() : value.text();
                    updating[0] = true;
                    if (!now.equals(texts)) {
                        texts.clear();
                        texts.addAll(now);
                        combo.setItems(shown.toArray(new String[0]));
                    }
                    if (text != null && !texts.contains(text)) {
                        texts.add(text);
                        combo.add(text);
                    }
                    combo.select(texts.indexOf(text));
                    updating[0] = false;
                });
                c = combo;
            } else {
                boolean multi = def.hasAnnotation(LongString.class);
                final Text t = new Text(row, SWT.BORDER | (multi ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
                t.addListener(SWT.Modify, e -> {
                    if (!updating[0]) {
                        value.write(t.getText());
                    }
                });
                refreshers.add(() -> {
                    String text = value.text(false) == null ? "" : value.text(false);
                    if (!text.equals(t.getText())) {
                        updating[0] = true;
                        t.setText(text);
                        updating[0] = false;
                    }
                    String d = value.getDefaultText();
                    t.setMessage(d == null ? "" : d);
                });
                c = t;
            }
            GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
            gd.heightHint = def.hasAnnotation(LongString.class) ? 80 : SWT.DEFAULT;
            // A text field keeps to the width it is given: long text scrolls (or wraps) inside it.
            gd.widthHint = c instanceof Text ? 200 : SWT.DEFAULT;
            c.setLayoutData(gd);
            FormPart.renderActions(this, p, row, definition());
            if (gl.numColumns < row.getChildren().length) {
                gl.numColumns = row.getChildren().length;
            }
        }
        Documentation doc = def.getAnnotation(Documentation.class);
        if (doc != null) {
            c.setToolTipText(doc.content());
        }
        final Control lbl = label;
        refreshers.add(() -> {
            c.setEnabled(value.enabled());
            if (lbl != null) {
                lbl.setEnabled(value.enabled());
            }
        });
        control = c;
    }

    private static String enumLabel(Enum<?> e) {
        try {
            Label l = e.getDeclaringClass().getField(e.name()).getAnnotation(Label.class);
            return l == null ? e.name() : l.standard();
        } catch (NoSuchFieldException x) {
            return e.name();
        }
    }

    private void renderList(final FormComponentPresentation p, Composite parent, final ElementList<?> list,
        List<Runnable> refreshers) {
        org.eclipse.swt.widgets.Label l = new org.eclipse.swt.widgets.Label(parent, SWT.NONE);
        l.setText(list.definition().getLabel() + ":");
        l.setLayoutData(FormPart.span(new GridData(SWT.FILL, SWT.CENTER, true, false), parent));
        final Table table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        table.setHeaderVisible(true);
        GridData gd = FormPart.span(new GridData(SWT.FILL, SWT.FILL, true, true), parent);
        gd.heightHint = 120;
        table.setLayoutData(gd);
        final List<PropertyDef> columns = new ArrayList<>();
        String names = definition().attribute("columns");
        for (PropertyDef d : list.definition().getType().properties()) {
            if (d instanceof ValueProperty && (names == null || (',' + names.replace(" ", "") + ',').contains(',' + d.name() + ','))) {
                columns.add(d);
                TableColumn tc = new TableColumn(table, SWT.NONE);
                tc.setText(d.getLabel());
                tc.setWidth(150);
            }
        }
        FormPart.renderActions(this, p, parent, definition());
        final boolean hasDetail = definition().children().stream().anyMatch(d -> !d.kind().equals("action"));
        final Composite detail = hasDetail ? new Composite(parent, SWT.NONE) : null;
        if (detail != null) {
            detail.setLayout(new GridLayout(1, false));
            detail.setLayoutData(FormPart.span(new GridData(SWT.FILL, SWT.FILL, true, true), parent));
        }
        final ListSelectionService selection = service(ListSelectionService.class);
        table.addListener(SWT.Selection, e -> {
            List<Element> selected = new ArrayList<>();
            for (TableItem i : table.getSelection()) {
                selected.add((Element) i.getData());
            }
            selection.select(selected);
        });
        final Runnable showSelection = () -> {
            List<TableItem> items = new ArrayList<>();
            for (TableItem i : table.getItems()) {
                if (selection.selection().contains(i.getData())) {
                    items.add(i);
                }
            }
            table.setSelection(items.toArray(new TableItem[0]));
            if (detail != null) {
                for (Control c : detail.getChildren()) {
                    c.dispose();
                }
                if (selection.selection().size() == 1) {
                    final Element item = selection.selection().get(0);
                    detail(p, detail, item);
                    // The row shows what its detail edits as it is typed.
                    final Listener edits = new Listener() {
                        @Override
                        public void handle(Event event) {
                            FormPart.ui(table, () -> refreshers.forEach(Runnable::run));
                        }
                    };
                    item.attach(edits, "*");
                    detail.getChildren()[0].addListener(SWT.Dispose, e -> item.detach(edits, "*"));
                }
                detail.getParent().layout(true, true);
            }
        };
        selection.attach(new Listener() {
            @Override
            public void handle(Event event) {
                FormPart.ui(table, showSelection);
            }
        });
        final List<Element> shown = new ArrayList<>();
        refreshers.add(() -> {
            List<Element> now = new ArrayList<>();
            for (Element e : list) {
                now.add(e);
            }
            if (!now.equals(shown)) {
                shown.clear();
                shown.addAll(now);
                table.removeAll();
                for (Element e : now) {
                    new TableItem(table, SWT.NONE).setData(e);
                }
                List<Element> kept = new ArrayList<>(selection.selection());
                kept.retainAll(now);
                selection.select(kept);
            }
            for (TableItem i : table.getItems()) {
                Element e = (Element) i.getData();
                for (int c = 0; c < columns.size(); c++) {
                    String t = e.disposed() ? null : ((Value<?>) e.property(columns.get(c))).text();
                    i.setText(c, t == null ? "" : t);
                }
            }
        });
        control = table;
    }

    /* Renders the nested entries of this property's definition for the given element. */
    private void detail(FormComponentPresentation p, Composite parent, Element element) {
        final FormPart form = new FormPart();
        form.init(this, element, definition());
        form.createPresentation(p, parent).render();
        parent.getChildren()[parent.getChildren().length - 1].addListener(SWT.Dispose, e -> form.dispose());
    }
}
