/* Stands in for Sapphire's SapphireActionHandlerFilter: decides whether a handler gets a button. */
package org.eclipse.sapphire.ui;

public abstract class SapphireActionHandlerFilter {
    public abstract boolean check(SapphireActionHandler handler);
}
