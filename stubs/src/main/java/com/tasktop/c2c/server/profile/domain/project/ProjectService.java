/*
 * Stands in for Tasktop c2c's ProjectService: one service of a project, with its REST and web URLs.
 */
package com.tasktop.c2c.server.profile.domain.project;

import com.tasktop.c2c.server.cloud.domain.ServiceType;

public class ProjectService
{
    private final ServiceType serviceType;
    private final String url;
    private final String webUrl;

    public ProjectService(ServiceType serviceType, String url, String webUrl)
    {
        this.serviceType = serviceType;
        this.url = url;
        this.webUrl = webUrl;
    }

    public ServiceType getServiceType()
    {
        return serviceType;
    }

    public String getUrl()
    {
        return url;
    }

    public String getWebUrl()
    {
        return webUrl;
    }
}
