/*
 * Stands in for Mylyn's BuildLabelProvider: text and a status image for build plans and builds.
 */
package org.eclipse.mylyn.internal.builds.ui.view;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.mylyn.builds.core.BuildStatus;
import org.eclipse.mylyn.builds.core.IBuild;
import org.eclipse.mylyn.builds.core.IBuildPlan;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class BuildLabelProvider extends LabelProvider implements IStyledLabelProvider
{
    /** The flag is accepted for the callers' signature; the labels are the same either way. */
    public BuildLabelProvider(boolean full)
    {
    }

    @Override
    public String getText(Object element)
    {
        if (element instanceof IBuild)
            return "#" + ((IBuild) element).getLabel();
        if (element instanceof IBuildPlan)
            return ((IBuildPlan) element).getLabel();
        return null;
    }

    public StyledString getStyledText(Object element)
    {
        String text = getText(element);
        return new StyledString(text != null ? text : "");
    }

    @Override
    public Image getImage(Object element)
    {
        BuildStatus status = null;
        if (element instanceof IBuild)
            status = ((IBuild) element).getStatus();
        else if (element instanceof IBuildPlan)
            status = ((IBuildPlan) element).getStatus();
        else
            return null;
        // The icons come from the workbench's shared images, not Mylyn's own build status images.
        // A status not named below, such as a running build's null, gets the generic element icon.
        String key = ISharedImages.IMG_OBJ_ELEMENT;
        if (status == BuildStatus.SUCCESS)
            key = ISharedImages.IMG_OBJS_INFO_TSK;
        else if (status == BuildStatus.UNSTABLE)
            key = ISharedImages.IMG_OBJS_WARN_TSK;
        else if (status == BuildStatus.FAILED)
            key = ISharedImages.IMG_OBJS_ERROR_TSK;
        else if (status == BuildStatus.ABORTED)
            key = ISharedImages.IMG_ELCL_STOP;
        return PlatformUI.getWorkbench().getSharedImages().getImage(key);
    }
}
