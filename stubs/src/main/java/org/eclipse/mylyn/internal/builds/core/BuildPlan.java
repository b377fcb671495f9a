/*
 * Stands in for Mylyn's BuildPlan: a plain build plan, filled by whoever reads it from the server.
 */
package org.eclipse.mylyn.internal.builds.core;

import org.eclipse.mylyn.builds.core.BuildStatus;
import org.eclipse.mylyn.builds.core.IBuildPlan;

public class BuildPlan implements IBuildPlan
{
    private String label;
    private String url;
    private BuildStatus status;

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public BuildStatus getStatus()
    {
        return status;
    }

    public void setStatus(BuildStatus status)
    {
        this.status = status;
    }
}
