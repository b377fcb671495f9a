/*
 * Stands in for Sapphire's DefinitionLoader: reads a .sdef file and hands out its form, dialog and wizard
 * definitions. sdef(Class) reads <package of class>/<SimpleName>.sdef; context(Class).sdef(name) reads name as a
 * dotted path from the class loader root, or else <SimpleName>.sdef in the context class's package. A missing file or
 * id throws IllegalArgumentException. form() and dialog() without an id take the first of that kind.
 *
 * The .sdef format (plain XML; the root element's name is free):
 *
 * <definition>
 *   <form id="Id">                          also <dialog id=".." label="Title" description="Text"> and <wizard ...>
 *                                           (a wizard is one page); a form may have label/description too
 *     <property name="Name"/>               a label and an editor bound to property Name of the element: text, multi-line
 *                                           text for @LongString, check box for Boolean, combo for enums and for values
 *                                           with a PossibleValuesService; its validation problem is shown beside it
 *     <property name="Folder">
 *       <action id="Sapphire.Browse" label="Browse..." handler="x.y.BrowseHandler" filter="x.y.Filter"/>
 *     </property>                           actions inside a property are buttons beside its editor
 *     <property name="Items" columns="Name,Type">
 *       <property name="Name"/>             a list property is a table (columns: the item type's value properties, or
 *       <custom class="x.y.DetailPart"/>    the ones named), offering a ListSelectionService; nested property/custom
 *     </property>                           entries show the selected item. Inside an element property they show its
 *                                           child element
 *     <custom class="x.y.SomeFormComponentPart"/>   a FormComponentPart subclass rendered in place
 *     <split> ... </split>                  its entries side by side, with a sash between them
 *     <action id="Sapphire.Add" label="Add" handler="x.y.AddHandler"/>   a button row under the form (inside a list
 *                                           property, org.eclipse.sapphire.ui.forms.ListPropertyActionHandler adds an
 *                                           item for Sapphire.Add and removes the selected ones for Sapphire.Delete)
 *   </form>
 * </definition>
 *
 * An action's handler is a SapphireActionHandler subclass; its id is the action id unless the handler sets its own.
 * When a filter (SapphireActionHandlerFilter) is given and its check(handler) is false, the button is left out.
 */
package org.eclipse.sapphire.ui.def;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DefinitionLoader {
    private final Class<?> context;
    private final Element root;

    private DefinitionLoader(Class<?> context, Element root) {
        this.context = context;
        this.root = root;
    }

    public static DefinitionLoader context(Class<?> context) {
        return new DefinitionLoader(context, null);
    }

    public static DefinitionLoader sdef(Class<?> cl) {
        return context(cl).sdef(cl.getSimpleName());
    }

    public DefinitionLoader sdef(String name) {
        URL url = context.getClassLoader().getResource(name.replace('.', '/') + ".sdef");
        if (url == null) {
            url = context.getResource(name.substring(name.lastIndexOf('.') + 1) + ".sdef");
        }
        if (url == null) {
            throw new IllegalArgumentException("No definition " + name + " beside " + context.getName());
        }
        try (InputStream in = url.openStream()) {
            return new DefinitionLoader(context,
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        } catch (Exception e) {
            throw new IllegalArgumentException(url.toString(), e);
        }
    }

    public Reference<FormComponentDef> form() {
        return form(null);
    }

    public Reference<FormComponentDef> form(String id) {
        return new Reference<>(new FormComponentDef(context, find("form", id)));
    }

    public Reference<DialogDef> dialog() {
        return dialog(null);
    }

    public Reference<DialogDef> dialog(String id) {
        return new Reference<>(new DialogDef(context, find("dialog", id)));
    }

    public Reference<WizardDef> wizard(String id) {
        return new Reference<>(new WizardDef(context, find("wizard", id)));
    }

    private Element find(String kind, String id) {
        if (root != null) {
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element e && e.getTagName().equals(kind) && (id == null || id.equals(e.getAttribute("id")))) {
                    return e;
                }
            }
        }
        throw new IllegalArgumentException("No " + kind + " " + (id == null ? "" : id) + " in the definition of " + context.getName());
    }

    public static final class Reference<T> {
        private final T definition;

        Reference(T definition) {
            this.definition = definition;
        }

        public T resolve() {
            return definition;
        }
    }
}
