/*
 * Stands in for m2e's AbstractMavenRuntime: a Maven installation that launches can use.
 */
package org.eclipse.m2e.core.internal.launch;

public abstract class AbstractMavenRuntime
{
    private final String name;

    protected AbstractMavenRuntime(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public abstract String getLocation();

    public abstract boolean isAvailable();
}
