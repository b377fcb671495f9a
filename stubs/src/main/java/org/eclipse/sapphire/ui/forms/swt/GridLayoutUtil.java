/* Stands in for Sapphire's GridLayoutUtil: GridData shortcuts. */
package org.eclipse.sapphire.ui.forms.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

public final class GridLayoutUtil {
    public static GridData gdfill() {
        return new GridData(SWT.FILL, SWT.FILL, true, true);
    }

    public static GridData gdhfill() {
        return new GridData(SWT.FILL, SWT.CENTER, true, false);
    }

    public static GridData gdhspan(GridData data, int span) {
        data.horizontalSpan = span;
        return data;
    }
}
