/*
 * The Cloud view opens by its id and, with no connection yet, shows the page with the Connect link.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( WorkbenchRunner.class )
public class CloudProfileViewTest
{
    @Test
    public void opensOnTheConnectPageWithoutConnections() throws PartInitException
    {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        CloudProfileView view = (CloudProfileView) page.showView( CloudProfileView.ID );
        try
        {
            assertEquals( 0, view.getViewer().getTree().getItemCount() );
            List<Link> links = new ArrayList<>();
            find( view.getViewer().getControl().getParent(), links );
            assertTrue( links.stream().anyMatch( l -> l.getText().equals( "<a>Connect</a>" ) && l.isVisible() ) );
        }
        finally
        {
            page.hideView( view );
        }
    }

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
