/*
 * Testing a connection: the wizard's Test Connection button signs in to the local cloud; a wrong
 * password or a locked account is reported, and an unsupported cloud version opens the dialog
 * whose link shows the compatibility page.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Each test creates its own account on the local cloud with Cloud.account. It then drives either
 * the connection wizard or ValidateCloudConnectionActionHandler.validateConnection directly.
 * Dialogs opened by the code under test are answered by Ui.onShell handlers registered before the
 * call that opens them, and results leave those handlers through one-element arrays. refused
 * checks a failed validation together with its error dialog; find returns the first Link in a
 * shell for the compatibility case.
 */
@RunWith( WorkbenchRunner.class )
public class ValidateCloudConnectionTest
{
    @Test
    public void testConnectionButtonSignsIn() throws Exception
    {
        String domain = Cloud.account( "web=java" );
        boolean[] succeeded = new boolean[ 1 ];
        // The handler fills the four fields, registers the Success handler ahead of the Test
        // Connection click, and then presses Cancel.
        Ui.onShell( "Oracle Cloud Connection", shell -> {
            Ui.text( shell, "Connection name" ).setText( "Tested" );
            Ui.text( shell, "Identity domain" ).setText( domain );
            Ui.text( shell, "User" ).setText( Cloud.USER );
            Ui.text( shell, "Password" ).setText( Cloud.PASSWORD );
            Ui.onShell( "Success", success -> {
                succeeded[ 0 ] = true;
                success.close();
            } );
            Ui.click( Ui.button( shell, "Test Connection" ) );
            Ui.click( Ui.button( shell, "Cancel" ) );
        } );
        // WizardDialog.open blocks until the dialog closes, so the handler above must already be
        // registered; pressing Cancel makes open return Window.CANCEL.
        assertEquals( Window.CANCEL, new WizardDialog( Display.getDefault().getActiveShell(), new NewCloudProfileWizard() ).open() );
        // Checked only after open has returned, because the Success shell was handled while the
        // wizard was still open.
        assertTrue( succeeded[ 0 ] );
    }

    @Test
    public void wrongPasswordAndLockedAccountAreReported() throws Exception
    {
        String domain = Cloud.account( "web=java" );
        assertEquals( "Invalid user name or password.", refused( Cloud.profile( domain, "wrong" ) ) );
        // The lock is set after the wrong-password check, and the right password is used next, so
        // the lock alone explains the second refusal.
        Cloud.set( domain, "locked", "true" );
        assertEquals( "The account is locked.", refused( Cloud.profile( domain, Cloud.PASSWORD ) ) );
    }

    @Test
    public void unsupportedVersionOpensTheDialogThatLinksTheCompatibilityPage() throws Exception
    {
        String domain = Cloud.account( "web=java" );
        // With the account's version set to "2.0", the test expects validation to report the type
        // Oracle.Cloud.UnsupportedVersion.
        Cloud.set( domain, "version", "2.0" );
        String[] opened = new String[ 1 ];
        Ui.onShell( "Not Compatible", shell -> {
            // The first Link in the dialog is fired, and the value Cloud.browse returns is kept
            // for the check below; if the dialog has no Link, find returns null and this line
            // throws.
            opened[ 0 ] = Cloud.browse( () -> find( shell ).notifyListeners( SWT.Selection, null ) );
            shell.close();
        } );
        Status status = ValidateCloudConnectionActionHandler.validateConnection( Cloud.profile( domain, Cloud.PASSWORD ) );
        assertEquals( "Oracle.Cloud.UnsupportedVersion", status.type() );
        // Only the end of the opened address is checked.
        assertTrue( opened[ 0 ].endsWith( "/downloads/index.html" ) );
    }

    /** Validates the profile, which must fail with an error dialog, and gives the status message. */
    private static String refused( ICloudProfile profile )
    {
        boolean[] shown = new boolean[ 1 ];
        Ui.onShell( "Error", shell -> {
            shown[ 0 ] = true;
            shell.close();
        } );
        Status status = ValidateCloudConnectionActionHandler.validateConnection( profile );
        // The status is checked first, and the dialog second: Ui.waitFor polls, so the test still
        // passes if the error dialog appears after validateConnection has returned.
        assertFalse( status.ok() );
        Ui.waitFor( () -> shown[ 0 ] );
        return status.message();
    }

    /**
     * Pre-order search that returns the first Link found, or null when the tree holds none.
     */
    private static Link find( Control control )
    {
        if ( control instanceof Link link )
            return link;
        if ( control instanceof org.eclipse.swt.widgets.Composite composite )
        {
            for ( Control child : composite.getChildren() )
            {
                Link link = find( child );
                if ( link != null )
                    return link;
            }
        }
        return null;
    }
}
