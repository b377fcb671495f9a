/*
 * Orders the cloud tree's children in two stages. category gives each node kind a rank, and
 * compare sets the order for particular pairs before falling back to the base sorter. The base
 * ViewerSorter compares ranks first and then labels, so elements of equal rank sort by label.
 * Lists whose first element is a build are not sorted at all.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import oracle.eclipse.tools.cloud.OracleCloudSshTunnel;
import oracle.eclipse.tools.cloud.apaas.Application;
import oracle.eclipse.tools.cloud.apaas.Log;
import oracle.eclipse.tools.cloud.apaas.Recording;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.dev.CloudProjectService;
import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.dev.ProjectSolutions;
import oracle.eclipse.tools.cloud.java.JavaServiceDataSources;
import oracle.eclipse.tools.cloud.java.JavaServiceFile;
import oracle.eclipse.tools.cloud.java.JavaServiceFileSystem;
import oracle.eclipse.tools.cloud.java.JavaServiceFolder;
import oracle.eclipse.tools.cloud.messaging.MessagingDurableSubscriberFolder;
import oracle.eclipse.tools.cloud.messaging.MessagingPushListenerFolder;
import oracle.eclipse.tools.cloud.messaging.MessagingQueueFolder;
import oracle.eclipse.tools.cloud.messaging.MessagingTopicFolder;
import oracle.eclipse.tools.database.connectivity.containment.OracleGroupID;
import oracle.eclipse.tools.database.ui.explorer.virtual.PackageBodyFolder;
import oracle.eclipse.tools.weblogic.server.modules.PublishedModule;
import oracle.eclipse.tools.weblogic.server.modules.SharedLibraryRoot;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.builds.core.IBuild;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.IServerModule;
import org.eclipse.wst.server.ui.internal.view.servers.ModuleServer;

public class CloudViewerSorter extends ViewerSorter
{
    static final String APAAS_SERVER_TYPE_ID = "oracle.cloud.apaas.server";

    /**
     * Lower ranks sort first, and cloud services supply their own rank. Dev services get -50 only
     * when they are not CloudService instances, since that check comes first. Under a server, the
     * order runs data sources (-6), file system (-5), folders (-4), files (-3) and shared
     * libraries (-2). Modules, applications and solutions (10) come next. Last are messaging
     * queues, topics, push listeners and durable subscribers (20 to 23).
     */
    public int category(Object element)
    {
        if (element instanceof CloudService)
        {
            return ((CloudService) element).getCategory();
        }
        else if (element instanceof DevServiceDesc)
        {
            return -50;
        }
        else if (element instanceof IServer)
        {
            IServer server = (IServer) element;
            // Application platform servers rank 15, ahead of other servers at 30.
            if (server.getServerType().getId().equals(APAAS_SERVER_TYPE_ID))
            {
                return 15;
            }
            return 30;
        }
        else if (element instanceof JavaServiceDataSources)
        {
            return -6;
        }
        else if (element instanceof JavaServiceFileSystem)
        {
            return -5;
        }
        else if (element instanceof JavaServiceFolder)
        {
            return -4;
        }
        else if (element instanceof JavaServiceFile)
        {
            return -3;
        }
        else if (element instanceof SharedLibraryRoot)
        {
            return -2;
        }
        else if ((element instanceof ModuleServer) || (element instanceof Application))
        {
            return 10;
        }
        else if (element instanceof PublishedModule)
        {
            return 10;
        }
        else if (element instanceof ProjectSolutions)
        {
            return 10;
        }
        else if (element instanceof MessagingQueueFolder)
        {
            return 20;
        }
        else if (element instanceof MessagingTopicFolder)
        {
            return 21;
        }
        else if (element instanceof MessagingPushListenerFolder)
        {
            return 22;
        }
        else if (element instanceof MessagingDurableSubscriberFolder)
        {
            return 23;
        }
        return super.category(element);
    }

    public int compare(Viewer viewer, Object e1, Object e2)
    {
        // These pair rules bypass the ranks. An SSH tunnel goes first; two tunnels go on to the
        // rules below.
        if (e1 instanceof OracleCloudSshTunnel && !(e2 instanceof OracleCloudSshTunnel))
        {
            return -1;
        }
        else if (e2 instanceof OracleCloudSshTunnel && !(e1 instanceof OracleCloudSshTunnel))
        {
            return 1;
        }
        else if (e1 instanceof CloudProjectService && e2 instanceof CloudProjectService)
        {
            return ((CloudProjectService) e1).compareTo((CloudProjectService) e2);
        }
        else if (e2 instanceof ProjectSolutions && !(e1 instanceof ProjectSolutions))
        {
            return -1;
        }
        else if (e1 instanceof ProjectSolutions && !(e2 instanceof ProjectSolutions))
        {
            return 1;
        }
        else if (e1 instanceof ModuleServer && e2 instanceof PublishedModule)
        {
            // Server modules and published modules share rank 10, so this rule interleaves them by
            // case-insensitive name.
            ModuleServer ms = (ModuleServer) e1;
            PublishedModule pm = (PublishedModule) e2;
            return ms.getModuleDisplayName().compareToIgnoreCase(pm.label());
        }
        else if (e2 instanceof ModuleServer && e1 instanceof PublishedModule)
        {
            ModuleServer ms = (ModuleServer) e2;
            PublishedModule pm = (PublishedModule) e1;
            return pm.label().compareToIgnoreCase(ms.getModuleDisplayName());
        }
        else if (e1 instanceof ITask && e2 instanceof ITask)
        {
            String id1 = ((ITask) e1).getTaskId();
            String id2 = ((ITask) e2).getTaskId();

            // Numeric task ids sort by value, so "9" comes before "10", where label order would
            // reverse them. A non-numeric id throws, is caught, and the pair falls through to the
            // rules below.
            try
            {
                Integer intId1 = Integer.valueOf(id1);
                Integer intId2 = Integer.valueOf(id2);
                return intId1.compareTo(intId2);
            }
            catch (Exception e)
            {
            }
        }

        // Package body folders are placed before whatever they are compared with.
        if (e1 instanceof PackageBodyFolder)
        {
            return -1;
        }
        else if (e2 instanceof PackageBodyFolder)
        {
            return 1;
        }
        else if (e1 instanceof Log && e2 instanceof Log)
        {
            String t1 = ((Log) e1).getLastModifiedTime();
            String t2 = ((Log) e2).getLastModifiedTime();
            // Logs and recordings compare their last-modified time strings in reverse, so the
            // greater string sorts first.
            return t1.compareTo(t2) * -1;
        }
        else if (e1 instanceof Recording && e2 instanceof Recording)
        {
            String t1 = ((Recording) e1).getLastModifiedTime();
            String t2 = ((Recording) e2).getLastModifiedTime();
            return t1.compareTo(t2) * -1;
        }
        else if (e1 instanceof IServerModule && e2 instanceof Application)
        {
            // Only the first module of the server module's path is compared, case-insensitively,
            // with the application's name.
            String t1 = ((IServerModule) e1).getModule()[0].getName();
            String t2 = ((Application) e2).getName();
            return t1.compareToIgnoreCase(t2);
        }
        else if (e1 instanceof VirtualNode && e2 instanceof VirtualNode)
        {
            String g1 = ((VirtualNode) e1).getGroupID();
            String g2 = ((VirtualNode) e2).getGroupID();
            // Virtual nodes follow the position of their group id in OracleGroupID.ids; an id
            // missing from the list gets -1 and sorts before all listed ones.
            Integer i1 = OracleGroupID.ids.indexOf(g1);
            Integer i2 = OracleGroupID.ids.indexOf(g2);
            return i1.compareTo(i2);
        }

        return super.compare(viewer, e1, e2);
    }

    @Override
    public void sort(Viewer viewer, Object[] elements)
    {
        // Only the first element is checked, so a list starting with a build stays unsorted
        // whatever follows it.
        if (elements.length > 0 && (elements[0] instanceof IBuild))
        {
            // builds are left in their given order
            return;
        }
        super.sort(viewer, elements);
    }

}
