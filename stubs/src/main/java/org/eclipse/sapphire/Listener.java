/* Stands in for Sapphire's Listener: receives events from elements, properties, services and parts. */
package org.eclipse.sapphire;

public abstract class Listener {
    public abstract void handle(Event event);
}
