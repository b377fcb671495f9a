/*
 * Stands in for Mylyn's AuthenticationType: which login a task repository credential is for.
 */
package org.eclipse.mylyn.commons.net;

public enum AuthenticationType
{
    HTTP, REPOSITORY
}
