/*
 * The group ids of the Oracle database explorer's folders, in the order they are shown.
 */
package oracle.eclipse.tools.database.connectivity.containment;

import java.util.ArrayList;
import java.util.List;

public final class OracleGroupID {
    // The databases job lists the ids.
    public static final List<String> ids = new ArrayList<String>();
}
