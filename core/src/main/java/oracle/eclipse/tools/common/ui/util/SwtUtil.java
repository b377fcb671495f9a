/*
 * Shorthands for SWT grid layouts and system colors.
 */
package oracle.eclipse.tools.common.ui.util;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;

public final class SwtUtil {
    /**
     * Fills the cell both ways and takes the spare room both ways.
     */
    public static GridData gdfill() {
        return new GridData(GridData.FILL, GridData.FILL, true, true);
    }

    /**
     * Fills the cell horizontally and takes the spare width.
     */
    public static GridData gdhfill() {
        return new GridData(GridData.FILL, GridData.CENTER, true, false);
    }

    public static GridLayout glayout(int columns) {
        return new GridLayout(columns, false);
    }

    /**
     * A system color, one of SWT.COLOR_*.
     */
    public static Color color(int id) {
        return Display.getDefault().getSystemColor(id);
    }
}
