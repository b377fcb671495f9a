/*
 * Static helpers that read XML files as DOM elements.
 */
package oracle.eclipse.tools.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DomUtil {
    public static Element root(File file) throws Exception {
        // Each call builds a new factory and builder with the factory's default settings, so the
        // parse is not namespace aware.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    }

    /**
     * The first child element of that name, or null.
     */
    public static Element element(Element parent, String name) {
        List<Element> list = elements(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<Element> elements(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        // Only the direct children of parent are walked, not deeper descendants; text and comment
        // nodes fail the instanceof test.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // getTagName is the qualified name as written, so a prefixed tag such as x:foo does
            // not match the name foo.
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
