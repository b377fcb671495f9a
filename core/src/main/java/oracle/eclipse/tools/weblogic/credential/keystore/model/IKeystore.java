/*
 * Sapphire model of a keystore: its provider, type, path and password, and its entries.
 */
package oracle.eclipse.tools.weblogic.credential.keystore.model;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IKeystore extends Element {
    /**
     * Each property below is bound to this element type, and Sapphire reads its annotations from
     * these fields.
     */
    ElementType TYPE = new ElementType(IKeystore.class);

    @Label(standard = "provider")
    ValueProperty PROP_PROVIDER = new ValueProperty(TYPE, "Provider");

    @Label(standard = "password")
    ValueProperty PROP_PASSWORD = new ValueProperty(TYPE, "Password");

    @Label(standard = "path")
    ValueProperty PROP_PATH = new ValueProperty(TYPE, "Path");

    @Label(standard = "type")
    ValueProperty PROP_TYPE = new ValueProperty(TYPE, "Type");

    @Type(base = IKeystoreEntry.class)
    @Label(standard = "entries")
    ListProperty PROP_KEYSTORE_ENTRIES = new ListProperty(TYPE, "KeystoreEntries");
    ElementList<IKeystoreEntry> getKeystoreEntries();
}
