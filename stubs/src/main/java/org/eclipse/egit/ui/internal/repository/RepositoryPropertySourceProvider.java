/*
 * Stands in for EGit's RepositoryPropertySourceProvider: property sheet entries for repository
 * tree nodes. A repository shows its folders, current branch and configuration; a file or folder
 * its location.
 */
package org.eclipse.egit.ui.internal.repository;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.PropertySheetPage;

public class RepositoryPropertySourceProvider implements IPropertySourceProvider
{
    /** The page is where the properties show; nothing here needs it. */
    public RepositoryPropertySourceProvider(PropertySheetPage page)
    {
    }

    public IPropertySource getPropertySource(Object object)
    {
        if (!(object instanceof RepositoryTreeNode))
            return null;
        RepositoryTreeNode<?> node = (RepositoryTreeNode<?>) object;
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (node.getObject() instanceof File)
            values.put("Location", ((File) node.getObject()).getAbsolutePath());
        else
        {
            Repository repo = node.getRepository();
            values.put("Repository", repo.getDirectory().getAbsolutePath());
            if (!repo.isBare())
                values.put("Working tree", repo.getWorkTree().getAbsolutePath());
            try
            {
                values.put("Branch", repo.getBranch());
            }
            catch (IOException e)
            {
                values.put("Branch", e.getMessage());
            }
            Config config = repo.getConfig();
            // All sections and subsections of the repository's effective configuration go into one
            // flat list that cannot be edited, unlike EGit, which lets the page switch between the
            // user, system, repository and effective configuration.
            for (String section : config.getSections())
            {
                addConfig(values, config, section, null);
                for (String sub : config.getSubsections(section))
                    addConfig(values, config, section, sub);
            }
        }
        return new PropertySource(values);
    }

    private static void addConfig(Map<String, String> values, Config config, String section, String sub)
    {
        for (String name : config.getNames(section, sub))
        {
            String key = section + (sub != null ? "." + sub : "") + "." + name;
            values.put(key, String.join(", ", config.getStringList(section, sub, name)));
        }
    }

    private static class PropertySource implements IPropertySource
    {
        private final Map<String, String> values;

        PropertySource(Map<String, String> values)
        {
            this.values = values;
        }

        public Object getEditableValue()
        {
            return null;
        }

        public IPropertyDescriptor[] getPropertyDescriptors()
        {
            return values.keySet().stream().map(k -> new PropertyDescriptor(k, k)).toArray(IPropertyDescriptor[]::new);
        }

        public Object getPropertyValue(Object id)
        {
            return values.get(id);
        }

        public boolean isPropertySet(Object id)
        {
            return false;
        }

        public void resetPropertyValue(Object id)
        {
        }

        public void setPropertyValue(Object id, Object value)
        {
        }
    }
}
