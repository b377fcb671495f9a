/*
 * Stands in for Mylyn's IBuildPlan: a build job of a build server.
 */
package org.eclipse.mylyn.builds.core;

public interface IBuildPlan extends IBuildElement
{
    /** The status of the plan's last build, or null if it has none. */
    BuildStatus getStatus();
}
