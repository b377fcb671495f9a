/* Stands in for Sapphire's ValuePropertyBinding: reads and writes a value property's text (null when unset). */
package org.eclipse.sapphire;

public abstract class ValuePropertyBinding extends PropertyBinding {
    public abstract String read();

    public abstract void write(String value);
}
