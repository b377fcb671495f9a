/*
 * Supplies the text and icons for nodes of the cloud view tree: cloud connections, their services,
 * placeholder nodes shown while remote data loads or after it fails, and server entries. The
 * constructor builds an image registry bound to the UI display and loads two bundled icons into
 * it. Other icons come from the shared workbench images or from a Sapphire resource cache. The
 * registry and the cache both hold native images and are released together in dispose, so the
 * provider must be created where a display is reachable and disposed once. Elements of any other
 * type get null text and no image.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudServices;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.profile.ApaasServiceDesc;
import oracle.eclipse.tools.cloud.profile.ConnectionState;
import oracle.eclipse.tools.cloud.profile.JavaServiceDesc;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudServer;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.weblogic.WebLogicServerUtil;
import oracle.eclipse.tools.weblogic.fetch.FetchFailedNode;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.sapphire.ui.forms.swt.SwtResourceCache;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.internal.ServerUIPlugin;
import org.eclipse.wst.server.ui.internal.cnf.ServerContentProvider;
import org.eclipse.wst.server.ui.internal.viewers.BaseCellLabelProvider;

public class CloudViewLabelProvider extends BaseCellLabelProvider
{
    /**
     * Bundle-relative paths, used both to load the images and as their keys in the registry.
     */
    private static final String IMG_CLOUD_CONNECTION = "images/cloud.png";

    private static final String IMG_FETCHING_REMOTE_DATA = "images/FetchingRemoteData.png";

    /**
     * Null until the constructor runs getImageRegistry; getImage and dispose rely on it being set.
     */
    private ImageRegistry imageRegistry = null;

    /**
     * Turns service image data into SWT images and keeps them for reuse until dispose.
     */
    private SwtResourceCache swtResourceCache = new SwtResourceCache();

    public CloudViewLabelProvider()
    {
        initImages();
    }

    /**
     * Creates the registry only once and returns nothing, leaving the result in the field. A
     * non-null current display means the caller is on the UI thread. Otherwise the workbench
     * display is used if the workbench is running. With neither, an SWTError for invalid thread
     * access is thrown, and it propagates out of the constructor.
     */
    protected void getImageRegistry()
    {
        if (imageRegistry == null)
        {
            if (Display.getCurrent() != null)
            {
                imageRegistry = new ImageRegistry(Display.getCurrent());
            }
            else
            {
                // must be in the UI thread
                if (PlatformUI.isWorkbenchRunning())
                {
                    imageRegistry = new ImageRegistry(PlatformUI.getWorkbench().getDisplay());
                }
                else
                {
                    throw new SWTError(SWT.ERROR_THREAD_INVALID_ACCESS);
                }
            }
        }
    }

    public String getText(final Object element)
    {
        if (element instanceof CloudConnection)
        {
            CloudConnection c = (CloudConnection) element;
            // Only the locked and authentication-failed states add a bracketed note; every other
            // state shows the bare connection name.
            ConnectionState state = c.getConnectionState();
            String stateText = "";
            if (state == ConnectionState.ACCOUNT_LOCKED)
            {
                stateText = " [ Account is locked. ]";
            }
            else if (state == ConnectionState.AUTHETICATION_ERROR)
            {
                stateText = " [ Invalid user name or password. ]";
            }
            return c.name() + stateText;
        }

        else if (element instanceof FetchingRemoteDataNode)
        {
            return "Fetching...";
        }
        else if (element instanceof FetchFailedNode)
        {
            return "Unavailable...";
        }
        else if (element == ServerContentProvider.INITIALIZING)
        {
            return "View Initializing...";
        }
        else if (element instanceof IWorkspaceRoot)
        {
            return Platform.getResourceString(ServerUIPlugin.getInstance().getBundle(), "%viewServers");
        }
        else if (element instanceof IServer)
        {
            IServer server = (IServer) element;
            // Application platform servers always show the fixed label, whatever their own name
            // is.
            if (server.getServerType().getId().equals("oracle.cloud.apaas.server"))
            {
                return "Applications";
            }

            String name = server.getName();
            // Servers whose name starts with the identity domain drop that prefix. With domain
            // "acme", "acme-web" becomes "web", because the substring starts one past the
            // separator at index 4. Names with no dash, with no connection, or not starting with
            // the domain and a dash fall through to the final null.
            if (name.contains("-"))
            {
                CloudConnection connection = OracleCloudTools.connection(server);
                if (connection != null)
                {
                    String identityDomain = connection.profile().getIdentityDomain().content();
                    if (name.startsWith(identityDomain + "-") && name.length() > identityDomain.length())
                    {
                        return name.substring(identityDomain.length() + 1);
                    }
                }
            }
        }
        else if (element instanceof CloudService)
        {
            final CloudService service = (CloudService) element;
            CloudServices services = service.connection().services();

            // hack. only display service name in brackets for duplicate ones
            String typeLabel = service.getTypeLabel();

            // find out if there are multiple services w/ the same label
            boolean showServiceName = false;
            // The labeled block lets the inner loop leave both the for and the if at the first
            // duplicate. For example, two services labeled "Java" become "Java [a]" and "Java
            // [b]", while a lone one stays "Java". Plain CloudService instances always show their
            // name.
            loop: if (service.getClass() != CloudService.class)
            {
                for (CloudService s : services.content())
                {
                    // The identity comparison skips the service itself, so it never counts as its
                    // own duplicate.
                    if (service != s)
                    {
                        if (s.getTypeLabel().equals(typeLabel))
                        {
                            showServiceName = true;
                            break loop;
                        }
                    }
                }
            }
            else
            {
                showServiceName = true;
            }

            StringBuilder buf = new StringBuilder();
            buf.append(typeLabel);

            if (showServiceName)
            {
                buf.append(" [" + service.getName() + "]");
            }

            return buf.toString();
        }

        return null;
    }

    private Image createImage(String path)
    {
        // Each call makes a new native image; initImages hands it to the registry, whose dispose
        // releases it.
        URL url = CloudUiPlugin.bundle().getEntry(path);
        ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);
        return descriptor.createImage();
    }

    private void initImages()
    {
        // The null check keeps a second call from replacing the registry and its entries.
        if (imageRegistry == null)
        {
            getImageRegistry();

            imageRegistry.put(IMG_CLOUD_CONNECTION, createImage(IMG_CLOUD_CONNECTION));
            imageRegistry.put(IMG_FETCHING_REMOTE_DATA, createImage(IMG_FETCHING_REMOTE_DATA));
        }
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Disposing the registry releases the two icons loaded in initImages. The shared workbench
        // images are not owned here.
        imageRegistry.dispose();
        swtResourceCache.dispose();
    }

    public Image getImage(final Object element)
    {
        if (element instanceof CloudConnection)
        {
            return imageRegistry.get(IMG_CLOUD_CONNECTION);
        }
        else if (element instanceof FetchingRemoteDataNode)
        {
            return imageRegistry.get(IMG_FETCHING_REMOTE_DATA);
        }
        else if (element instanceof FetchFailedNode)
        {
            return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
        }
        else if (element instanceof CloudService)
        {
            CloudService sd = (CloudService) element;
            return this.swtResourceCache.image(sd.getImage());
        }
        else if (element instanceof IJaasInstanceConfig)
        {
            return this.swtResourceCache.image(JavaServiceDesc.IMG_JAVA_SERVICE);

        }
        else if (element instanceof IServer)
        {
            IServer cloudServer = (IServer) element;

            // WebLogic servers get the Java service icon only when they carry a content_url
            // attribute; without it no icon is returned.
            if (WebLogicServerUtil.isWebLogicServer(cloudServer))
            {
                // check to see if have cloud access to this server
                String val = cloudServer.getAttribute("content_url", (String) null);
                if (val != null)
                {
                    return this.swtResourceCache.image(JavaServiceDesc.IMG_JAVA_SERVICE);
                }
            }
            else
            {
                if (cloudServer.getServerType().getId().equals("oracle.cloud.apaas.server"))
                {
                    return this.swtResourceCache.image(ApaasServiceDesc.IMG_APAAS_SERVICE);
                }
                else
                {
                    cloudServer.loadAdapter(OracleCloudServer.class, null);

                    if (cloudServer.getServerType() == OracleCloudTools.SERVER_TYPE)
                    {
                        return this.swtResourceCache.image(JavaServiceDesc.IMG_JAVA_SERVICE);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Collects the file-system location of every workspace project; the set drops repeated
     * folders.
     */
    Set<File> getWorkspaceProjectFolders()
    {
        HashSet<File> ret = new HashSet<File>();
        for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects())
        {
            File f = p.getLocation().toFile();
            ret.add(f);
        }
        return ret;
    }

    protected String notNull(String s)
    {
        if (s == null)
        {
            return "";
        }
        return s;
    }

    /**
     * Both branches return true, so a change to any property of any element counts as affecting
     * the label.
     */
    public boolean isLabelProperty(Object element, String property)
    {
        if (element instanceof IServer && property.equalsIgnoreCase("ICON"))
        {
            return true;
        }
        return true;
    }

    /**
     * Column-based labels are not supplied; both column methods return null for every element and
     * index.
     */
    public Image getColumnImage(Object element, int index)
    {
        return null;
    }

    public String getColumnText(Object element, int index)
    {
        return null;
    }
}
