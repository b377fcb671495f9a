// Stands in for WTP's org.eclipse.wst.server.core.internal.RuntimeWorkingCopy: an editable copy of a runtime.
package org.eclipse.wst.server.core.internal;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;

public class RuntimeWorkingCopy extends Runtime implements IRuntimeWorkingCopy
{
    Runtime original;

    public RuntimeWorkingCopy( Runtime original )
    {
        super( original.type, original.copyMap() );
        this.original = original;
    }

    RuntimeWorkingCopy( RuntimeType type, String id )
    {
        super( type, new HashMap<String, Object>() );
        setAttribute( "id", id );
        setAttribute( "runtime-type", type.getId() );
    }

    public IRuntime getOriginal()
    {
        return this.original;
    }

    public void setName( String name )
    {
        setAttribute( "name", name );
    }

    public void setLocation( IPath location )
    {
        setAttribute( "location", location == null ? null : location.toPortableString() );
    }

    /**
     * The force flag is ignored. The saved attributes are replaced without WTP's check, made when
     * force is false, that the original changed meanwhile.
     */
    public IRuntime save( boolean force, IProgressMonitor monitor ) throws CoreException
    {
        return ResourceManager.getInstance().saveRuntime( this );
    }
}
