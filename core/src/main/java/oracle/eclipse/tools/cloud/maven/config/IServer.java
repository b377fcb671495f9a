/*
 * Sapphire model of a <server> entry of a Maven settings.xml.
 */
package oracle.eclipse.tools.cloud.maven.config;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;

/**
 * Only a server's id and username are read; other child elements of the entry are not modelled.
 */
public interface IServer extends Element {
    ElementType TYPE = new ElementType(IServer.class);

    /**
     * Maven matches this id against a repository id to pick the credentials.
     */
    ValueProperty PROP_ID = new ValueProperty(TYPE, "Id");
    Value<String> getId();

    ValueProperty PROP_USERNAME = new ValueProperty(TYPE, "Username");
    Value<String> getUsername();
}
