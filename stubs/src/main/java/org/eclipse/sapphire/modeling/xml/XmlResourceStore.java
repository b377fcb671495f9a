/* Stands in for Sapphire's XmlResourceStore: an XML document parsed from a byte store and written back to it by save(). */
package org.eclipse.sapphire.modeling.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.sapphire.modeling.ByteArrayResourceStore;
import org.eclipse.sapphire.modeling.ResourceStore;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.w3c.dom.Document;

public class XmlResourceStore extends ResourceStore {
    private final ByteArrayResourceStore base;
    private final Document document;

    public XmlResourceStore(ByteArrayResourceStore base) throws ResourceStoreException {
        this.base = base;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            byte[] bytes = base.getContents();
            document = bytes.length == 0 ? f.newDocumentBuilder().newDocument()
                : f.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            throw new ResourceStoreException(e);
        }
    }

    public Document getDomDocument() {
        return document;
    }

    public void save() throws ResourceStoreException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.transform(new DOMSource(document), new StreamResult(out));
            base.setContents(out.toByteArray());
            base.save();
        } catch (ResourceStoreException e) {
            throw e;
        } catch (Exception e) {
            throw new ResourceStoreException(e);
        }
    }
}
