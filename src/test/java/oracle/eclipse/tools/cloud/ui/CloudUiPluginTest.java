/*
 * The plug-in starts inside the workbench: its bundle is active once its activator has run.
 */
package oracle.eclipse.tools.cloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;

@RunWith( WorkbenchRunner.class )
public class CloudUiPluginTest
{
    @Test
    public void bundleIsActiveInTheWorkbench()
    {
        assertNotNull( PlatformUI.getWorkbench().getActiveWorkbenchWindow() );
        assertEquals( Bundle.ACTIVE, CloudUiPlugin.bundle().getState() );
        assertNotNull( CloudUiPlugin.getDefault() );
    }
}
