// Stands in for WTP's runtime type: one runtimeType element of the org.eclipse.wst.server.core.runtimeTypes extension point.
package org.eclipse.wst.server.core.internal;

import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.model.RuntimeDelegate;

public class RuntimeType implements IRuntimeType
{
    private final IConfigurationElement element;

    RuntimeType( IConfigurationElement element )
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

    public IRuntimeWorkingCopy createRuntime( String id, IProgressMonitor monitor ) throws CoreException
    {
        // Only a null id gets a generated one here; WTP also replaces an empty id.
        final RuntimeWorkingCopy wc = new RuntimeWorkingCopy( this, id != null ? id : UUID.randomUUID().toString() );
        final RuntimeDelegate delegate = wc.getDelegate( monitor );
        if( delegate != null )
        {
            delegate.setDefaults( monitor );
        }
        return wc;
    }

    RuntimeDelegate createRuntimeDelegate() throws CoreException
    {
        return (RuntimeDelegate) this.element.createExecutableExtension( "class" );
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
