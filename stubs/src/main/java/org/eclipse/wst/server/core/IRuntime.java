// Stands in for WTP's org.eclipse.wst.server.core.IRuntime: a saved server runtime.
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IRuntime extends IAdaptable
{
    String getId();
    String getName();
    IPath getLocation();
    IRuntimeType getRuntimeType();
    Object loadAdapter( Class<?> adapter, IProgressMonitor monitor );
    IRuntimeWorkingCopy createWorkingCopy();
}
