/*
 * Stands in for Tasktop c2c's PredefinedTaskQuery: the task queries the server offers by name, with the titles its
 * web pages give them.
 */
package com.tasktop.c2c.server.tasks.domain;

public enum PredefinedTaskQuery
{
    MINE("My Tasks"), OPEN("Open Tasks"), ALL("All Tasks");

    private final String label;

    private PredefinedTaskQuery(String label)
    {
        this.label = label;
    }

    /** The query's title, such as "My Tasks". */
    public String getLabel()
    {
        return label;
    }
}
