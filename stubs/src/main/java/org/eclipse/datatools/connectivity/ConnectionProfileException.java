// Stands in for DTP's org.eclipse.datatools.connectivity.ConnectionProfileException.
package org.eclipse.datatools.connectivity;

public class ConnectionProfileException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ConnectionProfileException( String message )
    {
        super( message );
    }
}
