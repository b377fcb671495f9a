/* Stands in for Sapphire's Presentation: the rendering of a part; action handlers get it in run(). */
package org.eclipse.sapphire.ui;

public abstract class Presentation {
    private final SapphirePart part;

    protected Presentation(SapphirePart part) {
        this.part = part;
    }

    public SapphirePart part() {
        return part;
    }
}
