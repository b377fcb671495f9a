/* Stands in for Sapphire's SapphireAction: an action of a part (its id and label), served by a handler. */
package org.eclipse.sapphire.ui;

public final class SapphireAction {
    private final String id;
    private final String label;
    private final ISapphirePart part;

    public SapphireAction(String id, String label, ISapphirePart part) {
        this.id = id;
        this.label = label;
        this.part = part;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public ISapphirePart getPart() {
        return part;
    }
}
