/*
 * The Cloud view opens by its id and, with no connection yet, shows the page whose Connect link
 * opens the new-connection wizard and whose Open an account link opens the cloud's site.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Shows the Cloud view on the active page and walks its widget tree to collect every SWT Link. It
 * then fires each link's selection event directly and checks what opened: the wizard's shell
 * through a Ui.onShell handler, and the site through Cloud.browse. The view is hidden in a finally
 * block, so a failed assertion does not leave it open for later tests.
 */
@RunWith( WorkbenchRunner.class )
public class CloudProfileViewTest
{
    @Test
    public void connectPageLinksOpenTheWizardAndTheCloudsSite() throws PartInitException
    {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        CloudProfileView view = (CloudProfileView) page.showView( CloudProfileView.ID );
        try
        {
            // An empty tree puts the check in the no-connection state, which is the state the
            // links belong to.
            assertEquals( 0, view.getViewer().getTree().getItemCount() );
            List<Link> links = new ArrayList<>();
            // The search starts at the viewer control's parent, so controls that sit beside the
            // tree are included and not only the tree itself.
            find( view.getViewer().getControl().getParent(), links );
            // Link text keeps its anchor markup, so the match is on the whole string;
            // findFirst().get() throws NoSuchElementException, failing the test, when no link has
            // that text.
            Link connect = links.stream().filter( l -> l.getText().equals( "<a>Connect</a>" ) ).findFirst().get();
            assertTrue( connect.isVisible() );
            // A one-element array lets the lambda record the result, since lambdas can capture
            // only effectively final locals.
            boolean[] wizard = new boolean[ 1 ];
            // The handler is registered before the event is fired, so it is in place when the
            // wizard's shell appears; it cancels so the wizard makes nothing.
            Ui.onShell( "Oracle Cloud Connection", shell -> {
                wizard[ 0 ] = true;
                Ui.click( Ui.button( shell, "Cancel" ) );
            } );
            // SWT delivers notifyListeners synchronously, as if the link had been clicked, and a
            // null event is enough for the link's listeners here.
            connect.notifyListeners( SWT.Selection, null );
            assertTrue( wizard[ 0 ] );
            Link account = links.stream().filter( l -> l.getText().equals( "<a>Open an account</a>" ) ).findFirst().get();
            assertEquals( "https://cloud.oracle.com", Cloud.browse( () -> account.notifyListeners( SWT.Selection, null ) ) );
        }
        finally
        {
            page.hideView( view );
        }
    }

    /**
     * Pre-order recursion, so links are added in widget-tree order; a Link is not a Composite, so
     * only one branch applies to it.
     */
    private static void find( Control control, List<Link> links )
    {
        if ( control instanceof Link link )
            links.add( link );
        if ( control instanceof Composite composite )
        {
            for ( Control child : composite.getChildren() )
                find( child, links );
        }
    }
}
