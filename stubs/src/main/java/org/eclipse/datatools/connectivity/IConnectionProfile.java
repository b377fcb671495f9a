// Stands in for DTP's org.eclipse.datatools.connectivity.IConnectionProfile: a named set of connection properties.
package org.eclipse.datatools.connectivity;

import java.util.Properties;

import org.eclipse.core.runtime.IStatus;

public interface IConnectionProfile
{
    int DISCONNECTED_STATE = 0;
    int CONNECTED_STATE = 1;

    String getName();
    Properties getBaseProperties();
    void setBaseProperties( Properties props );
    // The properties of an extension type.
    Properties getProperties( String type );
    void setProperties( String type, Properties props );
    int getConnectionState();
    IStatus connect();
    IStatus disconnect();
}
