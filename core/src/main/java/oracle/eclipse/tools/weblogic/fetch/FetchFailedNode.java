/*
 * Stateless singleton marker; the private constructor keeps INSTANCE the only instance.
 */
package oracle.eclipse.tools.weblogic.fetch;

public final class FetchFailedNode {

    public final static FetchFailedNode INSTANCE = new FetchFailedNode();

    private FetchFailedNode() {
    }

}
