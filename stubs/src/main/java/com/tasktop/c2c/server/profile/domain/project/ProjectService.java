/*
 * Stands in for Tasktop c2c's ProjectService: one service of a project, with its REST and web URLs (nothing here
 * makes one).
 */
package com.tasktop.c2c.server.profile.domain.project;

import com.tasktop.c2c.server.cloud.domain.ServiceType;

public abstract class ProjectService
{
    public abstract ServiceType getServiceType();

    public abstract String getUrl();

    public abstract String getWebUrl();
}
