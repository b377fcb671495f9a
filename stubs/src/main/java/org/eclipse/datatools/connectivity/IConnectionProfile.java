// Stands in for DTP's org.eclipse.datatools.connectivity.IConnectionProfile: a named set of connection properties.
package org.eclipse.datatools.connectivity;

import java.util.Properties;

public interface IConnectionProfile
{
    int DISCONNECTED_STATE = 0;
    int CONNECTED_STATE = 1;

    String getName();
    Properties getBaseProperties();
    // The properties of an extension type.
    Properties getProperties( String type );
    int getConnectionState();
}
