/* Stands in for Sapphire's FormComponentPart: a part of a form that renders itself into a composite; <custom> entries subclass it. */
package org.eclipse.sapphire.ui.forms;

import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.forms.swt.FormComponentPresentation;
import org.eclipse.sapphire.ui.forms.swt.SwtPresentation;
import org.eclipse.swt.widgets.Composite;

public abstract class FormComponentPart extends SapphirePart {
    public abstract FormComponentPresentation createPresentation(SwtPresentation parent, Composite composite);
}
