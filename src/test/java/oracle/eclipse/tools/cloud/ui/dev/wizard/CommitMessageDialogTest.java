/*
 * The commit step's wizard: Finish waits for a group id while build files are generated, and keeps
 * the edited message and group id.
 */
package oracle.eclipse.tools.cloud.ui.dev.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( WorkbenchRunner.class )
public class CommitMessageDialogTest
{
    @Test
    public void finishKeepsTheEditedMessageAndGroupId() throws CoreException
    {
        // The project is created only when it is missing, so a rerun in the same workspace does
        // not fail on create; open is called in either case.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject( "commit" );
        if ( !project.exists() )
            project.create( null );
        project.open( null );

        // The wizard starts with the message "First draft", which the UI replaces below, so the
        // later asserts show that the edited text is what is kept.
        CommitMessageDialog wizard = new CommitMessageDialog( project, null, "First draft" );
        WizardDialog dialog = new WizardDialog( Display.getDefault().getActiveShell(), wizard );
        // A one-element array lets the lambda, which runs while the dialog is open, record a value
        // that the test checks after open returns.
        boolean[] finishWaited = new boolean[ 1 ];
        // The handler is registered before dialog.open() because open blocks; it drives the page
        // once the wizard's shell appears.
        Ui.onNextShell( shell -> {
            Button finish = Ui.button( shell, "Finish" );
            Ui.text( shell, "Git commit message" ).setText( "Add the service" );
            // After this click Finish must be disabled, since no group id has been typed yet; the
            // flag captures that state before the id is entered.
            Ui.click( Ui.button( shell, "Update Maven build file" ) );
            finishWaited[ 0 ] = !finish.isEnabled();
            Ui.text( shell, "Maven group id" ).setText( "com.example" );
            // Pending UI events run here, so Finish's enablement reflects the typed group id
            // before it is asserted.
            Ui.settle();
            assertTrue( finish.isEnabled() );
            Ui.click( finish );
        } );

        // open returns only after the Finish click closes the dialog, and Window.OK shows that it
        // finished rather than being cancelled.
        assertEquals( Window.OK, dialog.open() );
        assertTrue( finishWaited[ 0 ] );
        assertEquals( "Add the service", wizard.getCommitMsg() );
        assertEquals( "com.example", wizard.getMavenGroupId() );
        // Finishing also stores the group id in the instance-scope preferences.
        // Boolean.parseBoolean(null) is false, so the last assert holds whether the job key was
        // stored as false or not stored at all.
        assertEquals( "com.example", InstanceScope.INSTANCE.getNode( "oracle.eclipse.tools.cloud" ).get( "DevCloudGroupId", null ) );
        assertFalse( Boolean.parseBoolean( InstanceScope.INSTANCE.getNode( "oracle.eclipse.tools.cloud" ).get( "CreateHudsonJob", null ) ) );
    }
}
