// Stands in for WTP's server type: one serverType element of the org.eclipse.wst.server.core.serverTypes extension point.
package org.eclipse.wst.server.core.internal;

import java.util.UUID;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;
import org.eclipse.wst.server.core.model.ServerDelegate;

public class ServerType implements IServerType
{
    private final IConfigurationElement element;

    ServerType( IConfigurationElement element )
    {
        this.element = element;
    }

    public String getId()
    {
        return this.element.getAttribute( "id" );
    }

    public String getName()
    {
        return this.element.getAttribute( "name" );
    }

    public String getDescription()
    {
        return this.element.getAttribute( "description" );
    }

    public IRuntimeType getRuntimeType()
    {
        return ServerCore.findRuntimeType( this.element.getAttribute( "runtimeTypeId" ) );
    }

    // The launch type the serverType's launchConfigId names, or null.
    public ILaunchConfigurationType getLaunchConfigurationType()
    {
        return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType( this.element.getAttribute( "launchConfigId" ) );
    }

    /**
     * The file is ignored, so the server always goes to the properties store, while WTP keeps a
     * server given a file in that file. Only a null id is replaced, while WTP also replaces an
     * empty one.
     */
    public IServerWorkingCopy createServer( String id, IFile file, IRuntime runtime, IProgressMonitor monitor ) throws CoreException
    {
        final ServerWorkingCopy wc = new ServerWorkingCopy( this, id != null ? id : UUID.randomUUID().toString() );
        if( runtime != null )
        {
            wc.setRuntime( runtime );
        }
        final ServerDelegate delegate = wc.getDelegate( monitor );
        if( delegate != null )
        {
            delegate.setDefaults( monitor );
        }
        return wc;
    }

    ServerDelegate createServerDelegate() throws CoreException
    {
        return (ServerDelegate) this.element.createExecutableExtension( "class" );
    }

    ServerBehaviourDelegate createBehaviourDelegate() throws CoreException
    {
        if( this.element.getAttribute( "behaviourClass" ) == null )
        {
            return null;
        }
        return (ServerBehaviourDelegate) this.element.createExecutableExtension( "behaviourClass" );
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
