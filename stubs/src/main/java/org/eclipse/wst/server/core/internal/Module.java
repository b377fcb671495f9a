// Stands in for WTP's module of a project (org.eclipse.wst.server.core.IModule).
package org.eclipse.wst.server.core.internal;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.server.core.IModule;

public class Module implements IModule
{
    private final IProject project;

    public Module( IProject project )
    {
        this.project = project;
    }

    public String getName()
    {
        return this.project.getName();
    }

    public IProject getProject()
    {
        return this.project;
    }

    @Override
    public boolean equals( Object obj )
    {
        return obj instanceof Module && ( (Module) obj ).project.equals( this.project );
    }

    @Override
    public int hashCode()
    {
        return this.project.hashCode();
    }
}
