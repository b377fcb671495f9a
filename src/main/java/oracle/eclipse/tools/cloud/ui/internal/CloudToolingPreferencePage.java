/*
 * Root preference page for the cloud tools, registered under PAGE_ID. It shows only a description
 * that points to its child nodes, and it hides the Restore Defaults and Apply buttons.
 */
package oracle.eclipse.tools.cloud.ui.internal;

import oracle.eclipse.tools.common.ui.preferences.ExtensiblePreferencePage;

public class CloudToolingPreferencePage 

    extends ExtensiblePreferencePage
           
{
    private static final String PAGE_ID = "oracle.eclipse.tools.cloud.ui.CloudToolingPreferencePage";

    public CloudToolingPreferencePage()
    {
        super( PAGE_ID );
        
        setDescription( "General Oracle Cloud tools preferences. Expand this node for more preferences." );

        noDefaultAndApplyButton();
    }
    
}
