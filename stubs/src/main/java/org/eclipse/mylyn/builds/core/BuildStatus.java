/*
 * Stands in for Mylyn's BuildStatus: how a build ended.
 */
package org.eclipse.mylyn.builds.core;

public enum BuildStatus
{
    SUCCESS, UNSTABLE, FAILED, ABORTED
}
