/*
 * The remote data behind a tree element, as its adapter: the Refresh command clears and fetches
 * each of them again.
 */
package oracle.eclipse.tools.weblogic.fetch;

import java.util.Arrays;
import java.util.HashSet;

public class RemoteDataSet extends HashSet<RemoteData<?>> {
    private static final long serialVersionUID = 1L;

    public RemoteDataSet(RemoteData<?>[] data) {
        super(Arrays.asList(data));
    }
}
