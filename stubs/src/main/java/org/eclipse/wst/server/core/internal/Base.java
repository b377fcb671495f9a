// Stands in for WTP's attribute store shared by servers and runtimes (String and int attributes).
package org.eclipse.wst.server.core.internal;

import java.util.HashMap;
import java.util.Map;

public abstract class Base
{
    Map<String, Object> map;

    Base( Map<String, Object> map )
    {
        this.map = map;
    }

    public String getId()
    {
        return getAttribute( "id", "" );
    }

    public String getName()
    {
        return getAttribute( "name", "" );
    }

    public String getAttribute( String id, String defaultValue )
    {
        final Object value = this.map.get( id );
        return value == null ? defaultValue : value.toString();
    }

    public int getAttribute( String id, int defaultValue )
    {
        final Object value = this.map.get( id );
        try
        {
            return value == null ? defaultValue : Integer.parseInt( value.toString() );
        }
        catch( NumberFormatException e )
        {
            return defaultValue;
        }
    }

    public void setAttribute( String id, String value )
    {
        put( id, value );
    }

    public void setAttribute( String id, int value )
    {
        put( id, value );
    }

    private void put( String id, Object value )
    {
        if( value == null )
        {
            this.map.remove( id );
        }
        else
        {
            this.map.put( id, value );
        }
    }

    Map<String, Object> copyMap()
    {
        return new HashMap<String, Object>( this.map );
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
