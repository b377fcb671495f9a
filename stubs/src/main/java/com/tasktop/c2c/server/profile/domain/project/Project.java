/*
 * Stands in for Tasktop c2c's Project: a developer cloud project as the server describes it.
 */
package com.tasktop.c2c.server.profile.domain.project;

import java.util.ArrayList;
import java.util.List;

public class Project
{
    private String name;
    private String identifier;
    private List<ProjectService> projectServices = new ArrayList<ProjectService>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public List<ProjectService> getProjectServices()
    {
        return projectServices;
    }

    public void setProjectServices(List<ProjectService> projectServices)
    {
        this.projectServices = projectServices;
    }
}
