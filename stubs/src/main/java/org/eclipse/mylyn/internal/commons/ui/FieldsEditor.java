/*
 * Stands in for Mylyn's task and build editors: a read-only editor that shows the fields of a task
 * or build, one name and value per row.
 */
package org.eclipse.mylyn.internal.commons.ui;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.part.EditorPart;

public class FieldsEditor extends EditorPart
{
    public static final String ID = "oracle.eclipse.tools.cloud.ui.mylynFieldsEditor";

    /** An input this editor shows: its fields by name, in order. */
    public static abstract class Input implements IEditorInput
    {
        public abstract Map<String, String> fields();

        public boolean exists()
        {
            return false;
        }

        public ImageDescriptor getImageDescriptor()
        {
            return null;
        }

        /**
         * Mylyn's task editor input gives a persistable element so that open task editors come
         * back after a restart, but inputs here give none.
         */
        public IPersistableElement getPersistable()
        {
            return null;
        }

        public String getToolTipText()
        {
            return getName();
        }

        public <T> T getAdapter(Class<T> adapter)
        {
            return null;
        }
    }

    private Composite body;

    @Override
    public void init(IEditorSite site, IEditorInput input)
    {
        setSite(site);
        setInput(input);
        setPartName(input.getName());
    }

    @Override
    public void createPartControl(Composite parent)
    {
        body = new Composite(parent, SWT.NONE);
        body.setLayout(new GridLayout(2, false));
        for (Map.Entry<String, String> e : ((Input) getEditorInput()).fields().entrySet())
        {
            new Label(body, SWT.NONE).setText(e.getKey() + ":");
            Text value = new Text(body, SWT.READ_ONLY | SWT.WRAP);
            value.setText(e.getValue() != null ? e.getValue() : "");
            value.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        }
    }

    @Override
    public void setFocus()
    {
        body.setFocus();
    }

    /**
     * Saving does nothing and the editor is never dirty, whereas Mylyn's task editor keeps local
     * edits.
     */
    @Override
    public void doSave(IProgressMonitor monitor)
    {
    }

    @Override
    public void doSaveAs()
    {
    }

    @Override
    public boolean isDirty()
    {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed()
    {
        return false;
    }
}
