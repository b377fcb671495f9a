/*
 * Stands in for Mylyn's IBuildElement: what build plans and builds share.
 */
package org.eclipse.mylyn.builds.core;

public interface IBuildElement
{
    String getLabel();

    /** The element's web page, or null. */
    String getUrl();
}
