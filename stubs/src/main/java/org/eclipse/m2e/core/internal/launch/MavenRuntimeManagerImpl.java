/*
 * Stands in for m2e's MavenRuntimeManagerImpl: the known external Maven runtimes and the default
 * one, kept in the instance preferences of org.eclipse.m2e.core.
 */
package org.eclipse.m2e.core.internal.launch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class MavenRuntimeManagerImpl
{
    private static final String RUNTIMES = "runtimes";
    private static final String DEFAULT = "defaultRuntime";

    private IEclipsePreferences prefs()
    {
        return InstanceScope.INSTANCE.getNode("org.eclipse.m2e.core");
    }

    /** A new list of the runtimes, to change and give to setRuntimes. */
    public List<AbstractMavenRuntime> getMavenRuntimes()
    {
        List<AbstractMavenRuntime> runtimes = new ArrayList<AbstractMavenRuntime>();
        String stored = prefs().get(RUNTIMES, "");
        for (String line : stored.split("\n"))
        {
            int sep = line.indexOf('|');
            if (sep > 0)
                runtimes.add(new MavenExternalRuntime(line.substring(0, sep), line.substring(sep + 1)));
        }
        return runtimes;
    }

    public void setRuntimes(List<AbstractMavenRuntime> runtimes)
    {
        StringBuilder stored = new StringBuilder();
        for (AbstractMavenRuntime rt : runtimes)
            stored.append(rt.getName()).append('|').append(rt.getLocation()).append('\n');
        prefs().put(RUNTIMES, stored.toString());
        flush();
    }

    public void setDefaultRuntime(AbstractMavenRuntime runtime)
    {
        prefs().put(DEFAULT, runtime.getLocation());
        flush();
    }

    /** The default runtime, or null when none is set. */
    public AbstractMavenRuntime getDefaultRuntime()
    {
        String location = prefs().get(DEFAULT, null);
        return location == null ? null : new MavenExternalRuntime(new File(location).getName(), location);
    }

    private void flush()
    {
        try
        {
            prefs().flush();
        }
        catch (BackingStoreException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
