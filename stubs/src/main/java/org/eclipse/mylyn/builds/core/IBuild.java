/*
 * Stands in for Mylyn's IBuild: one run of a build plan.
 */
package org.eclipse.mylyn.builds.core;

public interface IBuild extends IBuildElement
{
    IBuildPlan getPlan();

    int getBuildNumber();

    /** Start time, in milliseconds since the epoch. */
    long getTimestamp();

    String getSummary();

    /** How the build ended, or null while it runs. */
    BuildStatus getStatus();
}
