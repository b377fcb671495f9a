/*
 * Runs a Sapphire wizard whose model element is an IPushProjectsToCloudOp, used to push workspace
 * projects to a cloud project. A caller fills the model through setProjectsToPush: the cloud
 * project and connection, a commit message naming the projects, a Maven group id, and one module
 * entry for each project and each project it references. After finish, performPostFinish writes
 * the connection, project, group id and the two generation flags to the instance preferences node.
 * setProjectsToPush reads the stored group id back as the default on the next run.
 */
package oracle.eclipse.tools.cloud.ui.dev.wizard;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.dev.IGitConfig;
import oracle.eclipse.tools.cloud.dev.IMavenConfig;
import oracle.eclipse.tools.cloud.dev.IModulePomGenConfig;
import oracle.eclipse.tools.cloud.dev.IPushProjectsToCloudOp;
import oracle.eclipse.tools.cloud.maven.pom.IMavenProjectModel;
import oracle.eclipse.tools.cloud.maven.pom.PomModelFactory;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.common.util.wtp.WtpProjectUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Wizard to with options to add a set of new workspace projects to
 * a cloud project and create Maven build artifacts, Hudson build jobs for them.
 *
 */
@SuppressWarnings( "restriction" )
public class AddNewProjectsToCloudWizard extends SapphireWizard<IPushProjectsToCloudOp> implements IWorkbenchWizard {
	public AddNewProjectsToCloudWizard() {
		super( IPushProjectsToCloudOp.TYPE, 
			 DefinitionLoader.sdef(AddNewProjectsToCloudWizard.class).wizard("AddNewProjectsToCloudWizard"));
	}
	
	/**
	 * Runs after the wizard finishes; a failed flush is logged and not rethrown, so the wizard
	 * still completes.
	 */
	@Override
	protected void performPostFinish(){
		IPushProjectsToCloudOp op = element();
		String connName = op.getConnectionName().content();
		String cloudProjName = op.getCloudProjectId().content(); 
		
		//save the setting to eclipse preference
		IEclipsePreferences pref = InstanceScope.INSTANCE.getNode("oracle.eclipse.tools.cloud");
		pref.put("DevCloudConnection", connName);
		pref.put("DevCloudProject",cloudProjName);
		String groupId = op.getMavenBuildArtifactsGenConfig().getGroupId().content();
		// A null group id is skipped, which keeps any value stored earlier.
		if (groupId != null){
			pref.put("DevCloudGroupId", groupId);
		}
		pref.put("GenerateMavenBuildFile", op.getMavenBuildArtifactsGenConfig().getGenerateBuildFiles().content().toString());
		pref.put("CreateHudsonJob", op.getHudsonConfig().getCreateHudsonBuildJob().content().toString());

		try {
			pref.flush();
		} catch (BackingStoreException e) {
			CloudPlugin.log( e );
		}
		
	}
	
	/**
	 * Left empty; the model is filled only through setProjectsToPush.
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	
	/**
	 * initialize the model element for this Wizard in this method. 
	 * 
	 * @param projectsToPush
	 * @param cloudProject
	 * @param remoteUrl
	 */
	public void setProjectsToPush(Set<IProject> projectsToPush, CloudProject cloudProject, String remoteUrl){
		// A null set leaves the model element untouched.
		if (projectsToPush != null){
			IPushProjectsToCloudOp op = element();
			op.setProjectsToPush(projectsToPush);
			op.setCloudProject(cloudProject);

			//set cloud connection info
			if (cloudProject != null){
				ICloudProfile profile = null;	
				profile = cloudProject.getProfile();
				// The identifier is lowercased before it is stored as the cloud project id.
				op.setCloudProjectId(cloudProject.getProject().getIdentifier().toLowerCase());
				op.setConnectionName(profile.getConnectionName().content());
			}

			//initialize commit log
			IGitConfig gitCfg = op.getGitConfig();
			StringBuilder s = new StringBuilder();
			// Joins names in the set's iteration order; projects "web" and "lib" give "Initial
			// commit of project web, lib and dependencies."
			for (Iterator<IProject> it = projectsToPush.iterator();it.hasNext();){
				s.append(it.next().getName());
				if (it.hasNext()){
					s.append(", ");
				}
			}
			String msg = String.format("Initial commit of project %s and dependencies.", s.toString());
			gitCfg.setCommitMessage(msg);			
			
			IEclipsePreferences pref = InstanceScope.INSTANCE.getNode("oracle.eclipse.tools.cloud");
			// The stored group id is only a fallback; a pom that loads in the first project and
			// declares its own groupId replaces it.
			String mavenGroupId = pref.get("DevCloudGroupId", null);
			
			// work out the Maven settings from the first project
			if (projectsToPush.size() > 0){				
				// Which project counts as first depends on the set's iteration order.
				IProject proj = projectsToPush.iterator().next();
				boolean isNodeJsProj = WtpProjectUtil.isNodeJsProject(proj);
				// For a Node.js project the Maven build and build-file generation are turned off,
				// and the stored group id is kept.
				if (isNodeJsProj){
					//no support for Maven build for node.js project
					op.setMavenBuild(Boolean.FALSE.toString());					
					op.getMavenBuildArtifactsGenConfig().setGenerateBuildFiles(false);
				}
				else{
					//get the groupid of the pom
					IFile pomFile = proj.getFile("pom.xml");
					if (pomFile.exists()){
						try {
							IMavenProjectModel pomModel = PomModelFactory.loadWorkspaceFile(pomFile);
							if (pomModel.getGroupId().content() != null)
								mavenGroupId = pomModel.getGroupId().content();
						} catch (ResourceStoreException e) {
							//do nothing, cannot load the pom file
						}
					}
				}
			}
			//set the Maven groupId to the default value, if available
			IMavenConfig mavenConfig = op.getMavenBuildArtifactsGenConfig();
			mavenConfig.setGroupId(mavenGroupId);			
			// Shared across all root projects, so a project referenced by several of them gets
			// only one module entry.
			Set<String> projectNames = new HashSet<String>();
			for (IProject project : projectsToPush){
				setDefaultArtifactIds(mavenConfig,project,projectNames);			
			}
			
		    //set git info
			if (remoteUrl != null){
				IGitConfig gitConfig = op.getGitConfig();
				gitConfig.setRemoteUrl(remoteUrl);
				gitConfig.setGitUser(cloudProject.getProfile().getUser().content());
			}
		}
	}
	
	/**
	 * Adds a module entry for p and then recurses into the projects it references, depth first.
	 * The name set keeps a project from being added twice and stops reference cycles. The artifact
	 * id comes from the project's pom when one exists and loads, otherwise it is the project name.
	 */
	private static void setDefaultArtifactIds(IMavenConfig mavenConfig,IProject p,Set<String> projectNames) {
		if (projectNames.contains(p.getName())){
			return;
		}
		projectNames.add(p.getName());
		ElementList<IModulePomGenConfig> modulePomGenCfgList = mavenConfig.getProjectModules();
		IModulePomGenConfig modulePomGenCfg = modulePomGenCfgList.insert();
		modulePomGenCfg.setProjectName(p.getName());
		IFile pomFile = p.getFile("pom.xml");
		// The generate flag belongs to the whole config, so one project with a pom turns
		// generation off for all of them.
		if (pomFile.exists()){
			//if user has a pom file, the pom generation is not needed by default
			mavenConfig.setGenerateBuildFiles(false);
		
			//get the artifact id of the pom
			try {
				IMavenProjectModel pomModel = PomModelFactory.loadWorkspaceFile(pomFile);
				// If the pom fails to load, this entry keeps no artifact id.
				modulePomGenCfg.setArtifactId(pomModel.getArtifactId().content());
			} catch (ResourceStoreException e) {
				//do nothing
			}
		}
		else{
			modulePomGenCfg.setArtifactId(p.getName());
		}
		//do not look into children of non-web-component projects
		if (ComponentCore.createComponent(p) == null){
			return;
		}
		Set<IProject> list = WtpProjectUtil.findReferencedProjects(p);
		for (IProject childProj:list) {
			// Skips a project listed as referencing itself, which would otherwise be a wasted call
			// stopped by the name check.
			if (childProj == p){
				continue;
			}
			setDefaultArtifactIds(mavenConfig, childProj,projectNames);
		}
	}	
}
