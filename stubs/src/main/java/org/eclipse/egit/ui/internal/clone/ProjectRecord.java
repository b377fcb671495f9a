/*
 * Stands in for EGit's ProjectRecord: a project folder found in a Git working tree, with the
 * description read from its .project file (null when it has none) and its name.
 */
package org.eclipse.egit.ui.internal.clone;

import java.io.File;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class ProjectRecord
{
    private final File projectFolder;
    private IProjectDescription description;

    public ProjectRecord(File projectFolder) throws CoreException
    {
        this.projectFolder = projectFolder;
        File dotProject = new File(projectFolder, ".project");
        if (dotProject.isFile())
        {
            description = ResourcesPlugin.getWorkspace().loadProjectDescription(Path.fromOSString(dotProject.getAbsolutePath()));
            // a folder at the workspace default place for the name takes the default (null)
            IPath location = Path.fromOSString(projectFolder.getAbsolutePath());
            description.setLocation(Platform.getLocation().append(description.getName()).equals(location) ? null : location);
        }
    }

    /** The project's folder. */
    public File getProjectSystemFile()
    {
        return projectFolder;
    }

    public String getProjectName()
    {
        return description != null ? description.getName() : projectFolder.getName();
    }

    public String getProjectLabel()
    {
        String name = getProjectName();
        return name.equals(projectFolder.getName()) ? name : name + " (" + projectFolder.getName() + ")";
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
