/* Stands in for Sapphire's ISapphirePart: a part of a rendered definition, bound to a model element. */
package org.eclipse.sapphire.ui;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.services.Service;

public interface ISapphirePart {
    Element getModelElement();

    /* A service the part offers (e.g. a list's ListSelectionService), or null. */
    <S extends Service> S service(Class<S> type);
}
