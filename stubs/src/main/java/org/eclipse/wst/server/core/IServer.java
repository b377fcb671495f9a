// Stands in for WTP's org.eclipse.wst.server.core.IServer: a saved server with attributes, state and listeners.
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;

public interface IServer extends IAdaptable
{
    /**
     * The state values match WTP's IServer, where STATE_STOPPING is 3; this stub does not declare
     * it.
     */
    int STATE_UNKNOWN = 0;
    int STATE_STARTING = 1;
    int STATE_STARTED = 2;
    int STATE_STOPPED = 4;

    /**
     * The publish-state values match WTP's IServer, where PUBLISH_STATE_INCREMENTAL is 2; this
     * stub does not declare it.
     */
    int PUBLISH_STATE_UNKNOWN = 0;
    int PUBLISH_STATE_NONE = 1;
    int PUBLISH_STATE_FULL = 3;

    String getId();
    String getName();
    IServerType getServerType();
    IRuntime getRuntime();

    String getAttribute( String id, String defaultValue );
    int getAttribute( String id, int defaultValue );

    int getServerState();

    Object loadAdapter( Class<?> adapter, IProgressMonitor monitor );

    void delete() throws CoreException;

    void start( String launchMode, IProgressMonitor monitor ) throws CoreException;
    ILaunchConfiguration getLaunchConfiguration( boolean create, IProgressMonitor monitor ) throws CoreException;

    void addServerListener( IServerListener listener );
    void removeServerListener( IServerListener listener );
    void addPublishListener( IPublishListener listener );
    void removePublishListener( IPublishListener listener );
}
