// Stands in for WTP's org.eclipse.wst.server.ui.wizard.IWizardHandle: the wizard page that hosts a fragment.
package org.eclipse.wst.server.ui.wizard;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IWizardHandle
{
    void setTitle( String title );
    void setDescription( String desc );
    void setImageDescriptor( ImageDescriptor image );
    void setMessage( String message, int type );
    void update();
}
