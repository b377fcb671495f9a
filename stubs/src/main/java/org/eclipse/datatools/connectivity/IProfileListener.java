// Stands in for DTP's org.eclipse.datatools.connectivity.IProfileListener.
package org.eclipse.datatools.connectivity;

public interface IProfileListener
{
    void profileAdded( IConnectionProfile profile );
    void profileChanged( IConnectionProfile profile );
    void profileDeleted( IConnectionProfile profile );
}
