/*
 * Stands in for Sapphire's XmlResource: an element stored in an XML element. Each property is the child element of
 * the same name (matched ignoring case): a value is its text, an element property its content, a list property
 * holds one child element per item. So <servers><server><id>x</id></server></servers> reads as list Servers.
 */
package org.eclipse.sapphire.modeling.xml;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.sapphire.ElementPropertyBinding;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.ListPropertyBinding;
import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.PropertyBinding;
import org.eclipse.sapphire.PropertyDef;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.ValuePropertyBinding;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class XmlResource extends Resource {
    private final Element node;
    private final Map<Element, XmlResource> children = new IdentityHashMap<>();

    XmlResource(Resource parent, Element node) {
        super(parent);
        this.node = node;
    }

    Element node(boolean create) {
        return node;
    }

    /* The XML name for new elements of a type: its simple name without an "I" prefix, first letter lower case. */
    static String name(ElementType type) {
        String n = type.getSimpleName();
        n = n.length() > 1 && n.charAt(0) == 'I' && Character.isUpperCase(n.charAt(1)) ? n.substring(1) : n;
        return Character.toLowerCase(n.charAt(0)) + n.substring(1);
    }

    private static List<Element> elements(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) {
                list.add(e);
            }
        }
        return list;
    }

    private Element child(String name, boolean create) {
        Element parent = node(create);
        for (Element e : elements(parent)) {
            if (e.getTagName().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return create ? (Element) parent.appendChild(parent.getOwnerDocument().createElement(name)) : null;
    }

    private XmlResource resource(Element e) {
        return e == null ? null : children.computeIfAbsent(e, n -> new XmlResource(this, n) {});
    }

    @Override
    protected PropertyBinding createBinding(Property property) {
        final PropertyDef def = property.definition();
        final String name = def.name();
        if (def instanceof TransientProperty) {
            return null;
        }
        if (def instanceof ValueProperty) {
            return new ValuePropertyBinding() {
                @Override
                public String read() {
                    Element e = child(name, false);
                    return e == null ? null : e.getTextContent();
                }

                @Override
                public void write(String value) {
                    if (value == null) {
                        Element e = child(name, false);
                        if (e != null) {
                            e.getParentNode().removeChild(e);
                        }
                    } else {
                        child(name, true).setTextContent(value);
                    }
                }
            };
        }
        if (def instanceof ListProperty) {
            return new ListPropertyBinding() {
                @Override
                public List<? extends Resource> read() {
                    List<XmlResource> list = new ArrayList<>();
                    for (Element e : elements(child(name, false))) {
                        list.add(resource(e));
                    }
                    return list;
                }

                @Override
                public Resource insert(ElementType type, int position) {
                    Element list = child(name, true);
                    Element e = list.getOwnerDocument().createElement(name(type));
                    List<Element> items = elements(list);
                    list.insertBefore(e, position < items.size() ? items.get(position) : null);
                    return resource(e);
                }

                @Override
                public void remove(Resource resource) {
                    Element e = ((XmlResource) resource).node;
                    e.getParentNode().removeChild(e);
                    children.remove(e);
                }
            };
        }
        return new ElementPropertyBinding() {
            @Override
            public Resource read() {
                return resource(child(name, false));
            }

            @Override
            public Resource create(ElementType type) {
                return resource(child(name, true));
            }
        };
    }
}
