/*
 * Stateless singleton marker whose private constructor makes INSTANCE the sole object.
 */
package oracle.eclipse.tools.weblogic.fetch;

public final class FetchingRemoteDataNode {

    public final static FetchingRemoteDataNode INSTANCE
        = new FetchingRemoteDataNode();

    private FetchingRemoteDataNode() {
    }

}
