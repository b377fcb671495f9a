/*
 * A preference page without values of its own, under whose id other pages are contributed (as
 * their category). It shows only its description.
 */
package oracle.eclipse.tools.common.ui.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class ExtensiblePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
    protected ExtensiblePreferencePage(String pageId) {
    }

    public void init(IWorkbench workbench) {
    }

    @Override
    protected Control createContents(Composite parent) {
        return new Composite(parent, SWT.NONE);
    }
}
