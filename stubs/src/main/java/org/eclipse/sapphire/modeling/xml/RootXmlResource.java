/* Stands in for Sapphire's RootXmlResource: a model kept in an XML document; resource().save() writes the store. */
package org.eclipse.sapphire.modeling.xml;

import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RootXmlResource extends XmlResource {
    private final XmlResourceStore store;

    public RootXmlResource(XmlResourceStore store) {
        super(null, null);
        this.store = store;
    }

    /* The document element; a new document gets one named after the element type. */
    @Override
    Element node(boolean create) {
        Document doc = store.getDomDocument();
        if (doc.getDocumentElement() == null && create) {
            doc.appendChild(doc.createElement(name(element().type())));
        }
        return doc.getDocumentElement();
    }

    @Override
    public void save() throws ResourceStoreException {
        store.save();
    }
}
