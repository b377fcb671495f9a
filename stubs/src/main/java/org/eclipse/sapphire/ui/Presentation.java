/* Stands in for Sapphire's Presentation: the rendering of a part; action handlers get it in run(). */
package org.eclipse.sapphire.ui;

public abstract class Presentation {
    private final SapphirePart part;
    private final Presentation parent;

    protected Presentation(SapphirePart part, Presentation parent) {
        this.part = part;
        this.parent = parent;
    }

    public SapphirePart part() {
        return part;
    }

    public Presentation parent() {
        return parent;
    }

    public void dispose() {
    }
}
