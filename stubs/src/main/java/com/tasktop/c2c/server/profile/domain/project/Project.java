/*
 * Stands in for Tasktop c2c's Project: a developer cloud project as the server describes it.
 */
package com.tasktop.c2c.server.profile.domain.project;

import java.util.List;

public class Project
{
    private final String name;
    private final String identifier;
    private final List<ProjectService> projectServices;

    public Project(String name, String identifier, List<ProjectService> projectServices)
    {
        this.name = name;
        this.identifier = identifier;
        this.projectServices = projectServices;
    }

    public String getName()
    {
        return name;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public List<ProjectService> getProjectServices()
    {
        return projectServices;
    }
}
