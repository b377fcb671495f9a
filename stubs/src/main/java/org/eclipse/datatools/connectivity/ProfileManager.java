// Stands in for DTP's org.eclipse.datatools.connectivity.ProfileManager: the connection profiles of this
// workbench session (kept in memory), telling listeners when one is added, changed or deleted.
package org.eclipse.datatools.connectivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ProfileManager
{
    private static final ProfileManager INSTANCE = new ProfileManager();

    private final List<IConnectionProfile> profiles = new CopyOnWriteArrayList<IConnectionProfile>();
    private final List<IProfileListener> listeners = new CopyOnWriteArrayList<IProfileListener>();

    public static ProfileManager getInstance()
    {
        return INSTANCE;
    }

    public IConnectionProfile[] getProfiles()
    {
        return this.profiles.toArray( new IConnectionProfile[ 0 ] );
    }

    public IConnectionProfile getProfileByName( String name )
    {
        for( IConnectionProfile p : this.profiles )
        {
            if( p.getName().equals( name ) )
            {
                return p;
            }
        }
        return null;
    }

    public IConnectionProfile createProfile( String name, String description, String providerId, Properties baseProperties )
        throws ConnectionProfileException
    {
        if( getProfileByName( name ) != null )
        {
            throw new ConnectionProfileException( "A connection profile named " + name + " already exists." );
        }
        final Profile p = new Profile( name, baseProperties );
        this.profiles.add( p );
        for( IProfileListener l : this.listeners )
        {
            l.profileAdded( p );
        }
        return p;
    }

    public void deleteProfile( IConnectionProfile profile ) throws ConnectionProfileException
    {
        if( this.profiles.remove( profile ) )
        {
            for( IProfileListener l : this.listeners )
            {
                l.profileDeleted( profile );
            }
        }
    }

    public void addProfileListener( IProfileListener listener )
    {
        this.listeners.add( listener );
    }

    public void removeProfileListener( IProfileListener listener )
    {
        this.listeners.remove( listener );
    }

    private void changed( IConnectionProfile profile )
    {
        for( IProfileListener l : this.listeners )
        {
            l.profileChanged( profile );
        }
    }

    private final class Profile implements IConnectionProfile
    {
        private final String name;
        private Properties base;
        private final Map<String, Properties> extra = new HashMap<String, Properties>();
        private int state = DISCONNECTED_STATE;

        Profile( String name, Properties base )
        {
            this.name = name;
            this.base = base;
        }

        public String getName()
        {
            return this.name;
        }

        public Properties getBaseProperties()
        {
            return this.base;
        }

        public void setBaseProperties( Properties props )
        {
            this.base = props;
            changed( this );
        }

        public synchronized Properties getProperties( String type )
        {
            final Properties props = this.extra.get( type );
            return props == null ? new Properties() : props;
        }

        public void setProperties( String type, Properties props )
        {
            synchronized( this )
            {
                this.extra.put( type, props );
            }
            changed( this );
        }

        public int getConnectionState()
        {
            return this.state;
        }

        public IStatus connect()
        {
            this.state = CONNECTED_STATE;
            changed( this );
            return Status.OK_STATUS;
        }

        public IStatus disconnect()
        {
            this.state = DISCONNECTED_STATE;
            changed( this );
            return Status.OK_STATUS;
        }

        @Override
        public String toString()
        {
            return this.name;
        }
    }
}
