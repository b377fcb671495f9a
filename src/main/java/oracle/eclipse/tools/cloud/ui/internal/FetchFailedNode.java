/*
 * Stateless singleton marker; the private constructor keeps INSTANCE the only instance.
 */
package oracle.eclipse.tools.cloud.ui.internal;

public final class FetchFailedNode {

    public final static FetchFailedNode INSTANCE = new FetchFailedNode();

    private FetchFailedNode() {
    }

}
