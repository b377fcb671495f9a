/* Stands in for Sapphire's ListenerContext: a list of listeners that events are broadcast to. */
package org.eclipse.sapphire;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerContext {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public boolean attach(Listener listener) {
        return !listeners.contains(listener) && listeners.add(listener);
    }

    public void broadcast(Event event) {
        for (Listener l : listeners) {
            l.handle(event);
        }
    }
}
