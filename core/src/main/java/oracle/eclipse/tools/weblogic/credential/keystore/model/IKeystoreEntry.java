/*
 * Sapphire model of a keystore entry: a certificate's name, type, expiry and chain.
 */
package oracle.eclipse.tools.weblogic.credential.keystore.model;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IKeystoreEntry extends Element {
    /**
     * The element type that each entry property below belongs to.
     */
    ElementType TYPE = new ElementType(IKeystoreEntry.class);

    @Label(standard = "name")
    ValueProperty PROP_NAME = new ValueProperty(TYPE, "Name");
    /**
     * Following Sapphire's getter naming, getName reads the value of PROP_NAME.
     */
    Value<String> getName();

    @Label(standard = "type")
    ValueProperty PROP_TYPE = new ValueProperty(TYPE, "Type");

    @Label(standard = "expiry")
    ValueProperty PROP_EXPIRY = new ValueProperty(TYPE, "Expiry");

    @Label(standard = "certificate chain")
    ValueProperty PROP_CERTIFICATE_CHAIN = new ValueProperty(TYPE, "CertificateChain");
}
