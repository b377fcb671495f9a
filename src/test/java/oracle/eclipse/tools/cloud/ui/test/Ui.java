/*
 * Test helpers that run inside the workbench (loaded from the test fragment): the UI thread, the
 * workbench window, and driving the modal dialogs that a job opens.
 */
package oracle.eclipse.tools.cloud.ui.test;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public final class Ui
{
    public static void sync( Runnable runnable )
    {
        Display.getDefault().syncExec( runnable );
    }

    public static void awaitWorkbench() throws InterruptedException
    {
        long end = System.currentTimeMillis() + 180000;
        IWorkbenchWindow[] window = new IWorkbenchWindow[ 1 ];
        while ( window[ 0 ] == null )
        {
            if ( System.currentTimeMillis() > end )
                throw new IllegalStateException( "The workbench did not open a window." );
            Thread.sleep( 200 );
            if ( PlatformUI.isWorkbenchRunning() )
                sync( () -> window[ 0 ] = PlatformUI.getWorkbench().getActiveWorkbenchWindow() );
        }
    }

    public static void closeWorkbench()
    {
        if ( PlatformUI.isWorkbenchRunning() )
            sync( () -> PlatformUI.getWorkbench().close() );
    }
}
