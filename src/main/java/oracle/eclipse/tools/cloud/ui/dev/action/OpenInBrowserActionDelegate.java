/*
 * Maps elements of the cloud tree to the web page that shows them, and tells whether an element
 * type can be opened. getUrl returns null for types it does not handle and for build-slave
 * services.
 */
package oracle.eclipse.tools.cloud.ui.dev.action;

import com.tasktop.c2c.server.cloud.domain.ServiceType;
import com.tasktop.c2c.server.profile.domain.project.Project;
import com.tasktop.c2c.server.profile.domain.project.ProjectService;

import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.dev.CloudProjectService;
import oracle.eclipse.tools.cloud.dev.DcsBuildPlan;
import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.dev.GitRepoNode;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.mylyn.builds.core.IBuild;

public class OpenInBrowserActionDelegate 
{
	public String getUrl(Object element)
	{
		String url = null;
		if (element != null) {
			if (element instanceof CloudProject)
			{
				CloudProject cp = (CloudProject)element;
				String projId = cp.getProject().getIdentifier();
				url = cp.getDevServiceDesc().getDevServiceUrl() + "#projects/" + projId;
			}
			else if (element instanceof CloudProjectService)
			{
				CloudProjectService cps = (CloudProjectService)element;
				CloudProject cp = cps.getCloudProject();
				ProjectService ps = cps.getProjectService();
				Project proj = cps.getCloudProject().getProject();
				if(ps.getServiceType() == ServiceType.WIKI)
					url = cp.getDevServiceDesc().getDevServiceUrl() + "/#projects/" + proj.getIdentifier() + "/wiki";
				else if (ps.getServiceType() == ServiceType.REVIEWS)
					url = ps.getWebUrl() + "/mine_as_owner_open";
				else if (ps.getServiceType() == ServiceType.BUILD_SLAVE)
					return null;
				else
					url = ps.getWebUrl();
				
				// Transform the service URL into its web view URL
				url = url.replaceFirst("/profile/", "/");
				url = url.replaceFirst("/s/", "/#projects/");
				url = url.replace("hudson", "build");
			}
			else if (element instanceof GitRepoNode)
			{
				GitRepoNode gitRepo = (GitRepoNode)element;
				CloudProject cp = gitRepo.getCloudProjectService().getCloudProject();
				url = cp.getDevServiceDesc().getDevServiceUrl() + "/#projects/" + cp.getProject().getIdentifier() + "/scm";
			}
		}
		return url;
	}
	
	/**
	 * Opens the element's web page in the browser; a dev service opens its own URL.
	 */
	public void open(Object element)
	{
		String url = element instanceof DevServiceDesc ? ((DevServiceDesc)element).getDevServiceUrl() : getUrl(element);
		if (url != null)
		{
			try
			{
				CloudUiPlugin.openURL(url);
			}
			catch (Exception e)
			{
				CloudUiPlugin.log(e);
			}
		}
	}

	/**
	 * Accepts three more types than getUrl maps: for DevServiceDesc, DcsBuildPlan and IBuild,
	 * getUrl returns null.
	 */
	public boolean canOpen(Object obj)
	{
		if (obj instanceof DevServiceDesc || obj instanceof CloudProject || obj instanceof CloudProjectService || obj instanceof GitRepoNode ||
				obj instanceof DcsBuildPlan || obj instanceof IBuild)
			return true;
		else
			return false;
	}
}
