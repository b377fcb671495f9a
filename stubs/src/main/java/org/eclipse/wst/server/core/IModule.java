// Stands in for WTP's org.eclipse.wst.server.core.IModule: a deployable project.
package org.eclipse.wst.server.core;

import org.eclipse.core.resources.IProject;

public interface IModule
{
    String getName();
    IProject getProject();
}
