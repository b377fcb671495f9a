// Stands in for WTP's org.eclipse.wst.server.core.internal.Runtime: a saved runtime and its delegate.
package org.eclipse.wst.server.core.internal;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.model.RuntimeDelegate;

public class Runtime extends Base implements IRuntime
{
    final RuntimeType type;
    private RuntimeDelegate delegate;

    public Runtime( RuntimeType type, Map<String, Object> map )
    {
        super( map );
        this.type = type;
    }

    public IRuntimeType getRuntimeType()
    {
        return this.type;
    }

    public IPath getLocation()
    {
        final String location = getAttribute( "location", (String) null );
        return location == null ? null : Path.fromPortableString( location );
    }

    public IRuntimeWorkingCopy createWorkingCopy()
    {
        return new RuntimeWorkingCopy( this );
    }

    public synchronized RuntimeDelegate getDelegate( IProgressMonitor monitor )
    {
        if( this.delegate == null && this.type != null )
        {
            try
            {
                this.delegate = this.type.createRuntimeDelegate();
                this.delegate.initialize( this, monitor );
            }
            catch( CoreException e )
            {
                ResourceManager.log( e );
            }
        }
        return this.delegate;
    }

    /**
     * In WTP only loadAdapter forces the delegate to load, and getAdapter does not. This stub goes
     * through findAdapter and getDelegate here too, so getAdapter can create and initialize the
     * delegate.
     */
    public <T> T getAdapter( Class<T> adapter )
    {
        final Object obj = findAdapter( adapter, null );
        return obj != null ? adapter.cast( obj ) : Platform.getAdapterManager().getAdapter( this, adapter );
    }

    public Object loadAdapter( Class<?> adapter, IProgressMonitor monitor )
    {
        final Object obj = findAdapter( adapter, monitor );
        return obj != null ? obj : Platform.getAdapterManager().loadAdapter( this, adapter.getName() );
    }

    private Object findAdapter( Class<?> adapter, IProgressMonitor monitor )
    {
        if( adapter.isInstance( this ) )
        {
            return this;
        }
        final Object d = getDelegate( monitor );
        return adapter.isInstance( d ) ? d : null;
    }
}
