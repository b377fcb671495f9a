/*
 * Wizard that edits an ICommitConfig model for a commit. The constructor seeds the model from the
 * passed message and the saved group id in the instance preference node. performPostFinish then
 * copies the edited message and group id into fields and saves the group id and two flags. Callers
 * read getCommitMsg and getMavenGroupId after the wizard finishes.
 */
package oracle.eclipse.tools.cloud.ui.dev.wizard;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.common.util.wtp.WtpProjectUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;
import org.osgi.service.prefs.BackingStoreException;

@SuppressWarnings("restriction")
public class CommitMessageDialog extends SapphireWizard<ICommitConfig> implements
    IWorkbenchWizard
{
    /**
     * Holds the constructor argument until finish, when the model's edited message replaces it.
     */
    private String commitMsg = null;

    public String getCommitMsg()
    {
        return commitMsg;
    }

    public String getMavenGroupId()
    {
        return mavenGroupId;
    }

    /**
     * Stays null until performPostFinish, because the constructor's same-named local only seeds
     * the model.
     */
    private String mavenGroupId = null;

    public CommitMessageDialog( final IProject project, final Repository repo,
        final String commitMsg)
    {
        super( ICommitConfig.TYPE, DefinitionLoader.sdef(
            CommitMessageDialog.class ).wizard( "CommitMessageDialog" ) );
        DefinitionLoader.context( CommitMessageDialog.class );

        this.commitMsg = commitMsg;
        IEclipsePreferences pref = InstanceScope.INSTANCE
            .getNode("oracle.eclipse.tools.cloud");

        // Null if never saved; after a finish with no group id, the saved value is "".
        final String mavenGroupId = pref.get("DevCloudGroupId", null);

        final ICommitConfig op = element();

        op.setGroupId(mavenGroupId);
        
        // Only Node.js projects have the Maven build turned off; others keep the model's default.
        if(WtpProjectUtil.isNodeJsProject(project)){
            op.setMavenBuild(false);
        }
        
        // Both flags start false on every open, since only the group id is read from preferences.
        op.setGenerateMavenBuildFiles( false );
        op.setUpdateHudsonJobs( false );
        op.setCommitMessage(commitMsg);
    }

    @Override
    protected void performPostFinish()
    {
        final ICommitConfig op = element();
        mavenGroupId = op.getGroupId().content();
        commitMsg = op.getCommitMessage().content();

        IEclipsePreferences pref = InstanceScope.INSTANCE
            .getNode("oracle.eclipse.tools.cloud");
        // Preferences.put rejects a null value, so null is saved as an empty string.
        pref.put("DevCloudGroupId", mavenGroupId != null ? mavenGroupId
            : "");
        pref.put("GenerateMavenBuildFile", Boolean.toString(op
            .getGenerateMavenBuildFiles().content()));
        pref.put("CreateHudsonJob", Boolean.toString(op
            .getUpdateHudsonJobs().content()));
        try
        {
            // A failed flush is only logged, so finish still completes and the getters return the
            // edited values.
            pref.flush();
        }
        catch (BackingStoreException e1)
        {
            CloudPlugin.log(e1);
        }
    }

    /**
     * Left empty because all setup happens in the constructor.
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
    }
}
