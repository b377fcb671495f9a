/* Stands in for Sapphire's ActionHandlerDef: an <action> of a .sdef file with its id, label, handler and filter classes. */
package org.eclipse.sapphire.ui.def;

import org.w3c.dom.Element;

public final class ActionHandlerDef extends FormComponentDef {
    ActionHandlerDef(Class<?> context, Element xml) {
        super(context, xml);
    }

    public Class<?> getHandlerClass() {
        return loadClass(attribute("handler"));
    }

    /* The filter class, or null. */
    public Class<?> getFilterClass() {
        return attribute("filter") == null ? null : loadClass(attribute("filter"));
    }
}
