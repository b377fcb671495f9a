// Stands in for DTP's org.eclipse.datatools.connectivity.ProfileManager: the registry of connection profiles. Nothing
// here creates, changes or deletes profiles, so the profile listeners are not kept (none would be told anything).
package org.eclipse.datatools.connectivity;

public class ProfileManager
{
    private static final ProfileManager INSTANCE = new ProfileManager();

    public static ProfileManager getInstance()
    {
        return INSTANCE;
    }

    public void addProfileListener( IProfileListener listener )
    {
    }

    public void removeProfileListener( IProfileListener listener )
    {
    }
}
