// Stands in for DTP's org.eclipse.datatools.connectivity.ProfileManager: the registry of connection profiles, in
// memory, telling its listeners of every profile added, changed (properties, connection state) or deleted.
package org.eclipse.datatools.connectivity;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ProfileManager
{
    private static final ProfileManager INSTANCE = new ProfileManager();
    private final List<IProfileListener> listeners = new CopyOnWriteArrayList<IProfileListener>();
    /**
     * Profiles live only in this map and are lost when the program ends, unlike DTP, which saves
     * them in the workspace.
     */
    private final Map<String, IConnectionProfile> profiles = new ConcurrentHashMap<String, IConnectionProfile>();

    public static ProfileManager getInstance()
    {
        return INSTANCE;
    }

    public void addProfileListener( IProfileListener listener )
    {
        listeners.add( listener );
    }

    public void removeProfileListener( IProfileListener listener )
    {
        listeners.remove( listener );
    }

    public IConnectionProfile getProfileByName( String name )
    {
        return profiles.get( name );
    }

    /**
     * The description and providerID are ignored here, while DTP keeps both on the profile.
     */
    public IConnectionProfile createProfile( String name, String description, String providerID, Properties baseProperties )
        throws ConnectionProfileException
    {
        if ( profiles.containsKey( name ) )
            throw new ConnectionProfileException( "A connection profile named " + name + " exists" );
        Profile profile = new Profile( name );
        profile.base.putAll( baseProperties );
        profiles.put( name, profile );
        for ( IProfileListener l : listeners )
            l.profileAdded( profile );
        return profile;
    }

    public void deleteProfile( IConnectionProfile profile ) throws ConnectionProfileException
    {
        if ( profiles.remove( profile.getName() ) == null )
            throw new ConnectionProfileException( "No connection profile named " + profile.getName() );
        for ( IProfileListener l : listeners )
            l.profileDeleted( profile );
    }

    private void changed( IConnectionProfile profile )
    {
        if ( profiles.get( profile.getName() ) == profile )
        {
            for ( IProfileListener l : listeners )
                l.profileChanged( profile );
        }
    }

    private class Profile implements IConnectionProfile
    {
        private final String name;
        private final Properties base = new Properties();
        private final Map<String, Properties> byType = new ConcurrentHashMap<String, Properties>();
        private int state = DISCONNECTED_STATE;

        Profile( String name )
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public Properties getBaseProperties()
        {
            Properties copy = new Properties();
            copy.putAll( base );
            return copy;
        }

        public void setBaseProperties( Properties props )
        {
            base.clear();
            base.putAll( props );
            changed( this );
        }

        public Properties getProperties( String type )
        {
            Properties copy = new Properties();
            copy.putAll( byType.getOrDefault( type, new Properties() ) );
            return copy;
        }

        public void setProperties( String type, Properties props )
        {
            Properties copy = new Properties();
            copy.putAll( props );
            byType.put( type, copy );
            changed( this );
        }

        public int getConnectionState()
        {
            return state;
        }

        /**
         * Only the state changes here, while DTP's connect opens a connection through the
         * profile's provider.
         */
        public IStatus connect()
        {
            state = CONNECTED_STATE;
            changed( this );
            return Status.OK_STATUS;
        }

        public IStatus disconnect()
        {
            state = DISCONNECTED_STATE;
            changed( this );
            return Status.OK_STATUS;
        }
    }
}
