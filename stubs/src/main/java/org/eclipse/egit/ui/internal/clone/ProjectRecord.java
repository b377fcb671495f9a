/*
 * Stands in for EGit's ProjectRecord: a project folder found in a Git working tree, with its project description
 * (read from its .project file) and name.
 */
package org.eclipse.egit.ui.internal.clone;

import java.io.File;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class ProjectRecord
{
    private final File projectSystemFile;
    private IProjectDescription description;

    /** The project's folder, which holds its .project file. */
    public ProjectRecord(File folder)
    {
        projectSystemFile = folder;
        try
        {
            description = ResourcesPlugin.getWorkspace().loadProjectDescription(new Path(folder.getAbsolutePath()).append(".project"));
        }
        catch (CoreException e)
        {
            // an unreadable .project: the project is named after its folder
        }
    }

    /** The project's folder. */
    public File getProjectSystemFile()
    {
        return projectSystemFile;
    }

    public String getProjectName()
    {
        return description != null ? description.getName() : projectSystemFile.getName();
    }

    public String getProjectLabel()
    {
        return getProjectName();
    }

    public IProjectDescription getProjectDescription()
    {
        return description;
    }

    public void setProjectDescription(IProjectDescription description)
    {
        this.description = description;
    }
}
