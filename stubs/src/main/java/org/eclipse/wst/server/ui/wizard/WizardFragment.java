// Stands in for WTP's org.eclipse.wst.server.ui.wizard.WizardFragment: one page of a server or runtime wizard,
// declared under org.eclipse.wst.server.ui.wizardFragments for a server or runtime type.
package org.eclipse.wst.server.ui.wizard;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.TaskModel;

/**
 * Fragments here cannot supply child fragments, unlike WTP, whose fragments can add child
 * fragments that the wizard walks as further pages; this stub also has no cancel hook.
 */
public abstract class WizardFragment
{
    private TaskModel taskModel;
    private boolean complete = true;

    public boolean hasComposite()
    {
        return false;
    }

    public Composite createComposite( Composite parent, IWizardHandle handle )
    {
        return null;
    }

    public void setTaskModel( TaskModel taskModel )
    {
        this.taskModel = taskModel;
    }

    public TaskModel getTaskModel()
    {
        return this.taskModel;
    }

    public void enter()
    {
    }

    public void exit()
    {
    }

    public void performFinish( IProgressMonitor monitor ) throws CoreException
    {
    }

    public boolean isComplete()
    {
        return this.complete;
    }

    protected void setComplete( boolean complete )
    {
        this.complete = complete;
    }
}
