/*
 * Stands in for Tasktop c2c's PredefinedTaskQuery: the task queries the server offers by name.
 * name() is the query's key, toString() the name the server knows it by.
 */
package com.tasktop.c2c.server.tasks.domain;

public enum PredefinedTaskQuery
{
    MINE("Mine"), RELATED("Related"), RECENT("Recent"), OPEN("Open"), ALL("All");

    private final String label;

    private PredefinedTaskQuery(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
