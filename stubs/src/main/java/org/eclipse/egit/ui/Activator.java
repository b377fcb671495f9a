/*
 * Stands in for EGit UI's Activator: the EGit UI preferences.
 */
package org.eclipse.egit.ui;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class Activator
{
    private static final Activator INSTANCE = new Activator();

    private IPreferenceStore store;

    public static Activator getDefault()
    {
        return INSTANCE;
    }

    public synchronized IPreferenceStore getPreferenceStore()
    {
        if (store == null)
        {
            store = new ScopedPreferenceStore(InstanceScope.INSTANCE, "org.eclipse.egit.ui");
            // seconds a remote Git operation may wait for the server
            store.setDefault("remote_connection_timeout", 30);
            // the folder new local clones go in
            store.setDefault("default_repository_dir", System.getProperty("user.home") + "/git");
        }
        return store;
    }
}
