/*
 * Sapphire model of a Maven settings.xml: its servers (the credentials of repositories).
 */
package oracle.eclipse.tools.cloud.maven.config;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;

public interface IMavenSettingsModel extends Element {
    ElementType TYPE = new ElementType(IMavenSettingsModel.class);

    @Type(base = IServer.class)
    ListProperty PROP_SERVERS = new ListProperty(TYPE, "Servers");
    ElementList<IServer> getServers();
}
