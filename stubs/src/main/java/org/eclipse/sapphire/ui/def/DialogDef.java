/* Stands in for Sapphire's DialogDef: a <dialog> of a .sdef file. */
package org.eclipse.sapphire.ui.def;

import org.w3c.dom.Element;

public final class DialogDef extends FormComponentDef {
    DialogDef(Class<?> context, Element xml) {
        super(context, xml);
    }
}
