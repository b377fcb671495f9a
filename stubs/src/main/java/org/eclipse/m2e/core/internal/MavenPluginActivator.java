/*
 * Stands in for m2e's MavenPluginActivator: gives the Maven runtime manager.
 */
package org.eclipse.m2e.core.internal;

import org.eclipse.m2e.core.internal.launch.MavenRuntimeManagerImpl;

public class MavenPluginActivator
{
    /**
     * Made when the class loads, unlike m2e's, which the framework makes when the bundle starts.
     */
    private static final MavenPluginActivator INSTANCE = new MavenPluginActivator();

    private final MavenRuntimeManagerImpl runtimeManager = new MavenRuntimeManagerImpl();

    public static MavenPluginActivator getDefault()
    {
        return INSTANCE;
    }

    public MavenRuntimeManagerImpl getMavenRuntimeManager()
    {
        return runtimeManager;
    }
}
