/*
 * Stands in for m2e's MavenExternalRuntime: a Maven installation in a folder of the file system.
 */
package org.eclipse.m2e.core.internal.launch;

import java.io.File;

public class MavenExternalRuntime extends AbstractMavenRuntime
{
    private final String location;

    public MavenExternalRuntime(String name, String location)
    {
        super(name);
        this.location = location;
    }

    @Override
    public String getLocation()
    {
        return location;
    }

    /** A Maven home has its launcher in bin and its jars in lib. */
    @Override
    public boolean isAvailable()
    {
        return new File(location, "bin").isDirectory() && new File(location, "lib").isDirectory();
    }
}
