// Stands in for WTP's org.eclipse.wst.common.project.facet.core.runtime.IRuntime: a runtime a project targets,
// known by the name of the server runtime it comes from.
package org.eclipse.wst.common.project.facet.core.runtime;

public interface IRuntime
{
    String getName();
}
