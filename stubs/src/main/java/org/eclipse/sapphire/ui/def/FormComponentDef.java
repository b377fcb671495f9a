/* Stands in for Sapphire's FormComponentDef: one entry of a .sdef file (see DefinitionLoader for the format). */
package org.eclipse.sapphire.ui.def;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FormComponentDef {
    private final Class<?> context;
    private final Element xml;

    public FormComponentDef(Class<?> context, Element xml) {
        this.context = context;
        this.xml = xml;
    }

    /* The kind of entry: form, dialog, wizard, property, custom, split or action. */
    public String kind() {
        return xml.getTagName();
    }

    /* An attribute, or null when it is absent. */
    public String attribute(String name) {
        return xml.hasAttribute(name) ? xml.getAttribute(name) : null;
    }

    public String getId() {
        return attribute("id");
    }

    public String getLabel() {
        return attribute("label");
    }

    public String getDescription() {
        return attribute("description");
    }

    public List<FormComponentDef> children() {
        List<FormComponentDef> list = new ArrayList<>();
        for (Node n = xml.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) {
                list.add(e.getTagName().equals("action") ? new ActionHandlerDef(context, e) : new FormComponentDef(context, e));
            }
        }
        return list;
    }

    /* Loads a class the definition names, through the class loader of the class it was loaded for. */
    public Class<?> loadClass(String name) {
        try {
            return Class.forName(name, true, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(name, e);
        }
    }
}
