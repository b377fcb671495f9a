// Stands in for WTP's org.eclipse.wst.server.core.model.RuntimeDelegate: the base of a runtime type's class
// (the runtimeType "class" attribute), made for each runtime and working copy.
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.internal.Runtime;

public abstract class RuntimeDelegate
{
    private Runtime runtime;

    public final void initialize( Runtime runtime, IProgressMonitor monitor )
    {
        this.runtime = runtime;
        initialize();
    }

    protected void initialize()
    {
    }

    public void setDefaults( IProgressMonitor monitor )
    {
    }

    public final IRuntime getRuntime()
    {
        return this.runtime;
    }

    protected final String getAttribute( String id, String defaultValue )
    {
        return this.runtime.getAttribute( id, defaultValue );
    }

    protected final void setAttribute( String id, String value )
    {
        this.runtime.setAttribute( id, value );
    }

    // Null unless this delegate belongs to a working copy.
    public final IRuntimeWorkingCopy getRuntimeWorkingCopy()
    {
        return this.runtime instanceof IRuntimeWorkingCopy ? (IRuntimeWorkingCopy) this.runtime : null;
    }
}
