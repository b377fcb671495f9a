/*
 * Stands in for EGit's ProjectRecord: a project folder found in a Git working tree, with its project description
 * and name (nothing here makes one).
 */
package org.eclipse.egit.ui.internal.clone;

import java.io.File;

import org.eclipse.core.resources.IProjectDescription;

public abstract class ProjectRecord
{
    /** The project's folder. */
    public abstract File getProjectSystemFile();

    public abstract String getProjectName();

    public abstract String getProjectLabel();

    public abstract IProjectDescription getProjectDescription();

    public abstract void setProjectDescription(IProjectDescription description);
}
