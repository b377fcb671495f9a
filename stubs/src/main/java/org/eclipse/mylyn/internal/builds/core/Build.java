/*
 * Stands in for Mylyn's Build: a plain build, filled by whoever reads it from the server.
 */
package org.eclipse.mylyn.internal.builds.core;

import org.eclipse.mylyn.builds.core.BuildStatus;
import org.eclipse.mylyn.builds.core.IBuild;
import org.eclipse.mylyn.builds.core.IBuildPlan;

public class Build implements IBuild
{
    private IBuildPlan plan;
    private int buildNumber;
    private String label;
    private String url;
    private long timestamp;
    private String summary;
    private BuildStatus status;

    public IBuildPlan getPlan()
    {
        return plan;
    }

    public void setPlan(IBuildPlan plan)
    {
        this.plan = plan;
    }

    public int getBuildNumber()
    {
        return buildNumber;
    }

    public void setBuildNumber(int buildNumber)
    {
        this.buildNumber = buildNumber;
    }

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

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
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
