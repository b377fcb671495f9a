/* Stands in for Sapphire's WizardDef: a <wizard> of a .sdef file, shown as one page. */
package org.eclipse.sapphire.ui.def;

import org.w3c.dom.Element;

public final class WizardDef extends FormComponentDef {
    WizardDef(Class<?> context, Element xml) {
        super(context, xml);
    }
}
