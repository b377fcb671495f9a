/*
 * Stands in for Tasktop c2c's Project: a developer cloud project as the server describes it (nothing here makes one).
 */
package com.tasktop.c2c.server.profile.domain.project;

import java.util.List;

public abstract class Project
{
    public abstract String getName();

    public abstract String getIdentifier();

    public abstract List<ProjectService> getProjectServices();
}
