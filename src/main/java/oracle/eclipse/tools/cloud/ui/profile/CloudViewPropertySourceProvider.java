/*
 * Supplies property sheet entries for the cloud view. Git repository tree nodes go to the
 * inherited repository handling, and every other non-null object is resolved through the platform
 * adapter manager.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.egit.ui.internal.repository.RepositoryPropertySourceProvider;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertySheetPage;

public class CloudViewPropertySourceProvider extends RepositoryPropertySourceProvider
{

    public CloudViewPropertySourceProvider(PropertySheetPage page)
    {
        super(page);
    }

    @Override
    public IPropertySource getPropertySource(Object object)
    {
        if (object == null)
            return null;
        if (!(object instanceof RepositoryTreeNode))
        {
            IAdapterManager adapterManager = Platform.getAdapterManager();
            // When no adapter to IPropertySource is registered, the result is null.
            return adapterManager.getAdapter(object, IPropertySource.class);
        }
        return super.getPropertySource(object);
    }
}
