// Stands in for WTP's org.eclipse.wst.server.core.TaskModel: objects shared by the wizard fragments.
package org.eclipse.wst.server.core;

import java.util.HashMap;
import java.util.Map;

public class TaskModel
{
    public static final String TASK_RUNTIME = "runtime";
    public static final String TASK_SERVER = "server";

    private final Map<String, Object> map = new HashMap<String, Object>();

    public Object getObject( String id )
    {
        return this.map.get( id );
    }

    public void putObject( String id, Object obj )
    {
        this.map.put( id, obj );
    }
}
