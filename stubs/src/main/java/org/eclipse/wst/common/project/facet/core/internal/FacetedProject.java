// Stands in for WTP's org.eclipse.wst.common.project.facet.core.internal.FacetedProject: the installed facets and
// targeted runtimes read from the project's .settings/org.eclipse.wst.common.project.facet.core.xml
// (<installed facet=".."/> and <runtime name=".."/> elements).
package org.eclipse.wst.common.project.facet.core.internal;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public class FacetedProject implements IFacetedProject
{
    private final Set<String> facets = new LinkedHashSet<String>();
    private final Set<IRuntime> runtimes = new LinkedHashSet<IRuntime>();

    public static FacetedProject read( IProject project )
    {
        final IFile file = project.getFile( ".settings/org.eclipse.wst.common.project.facet.core.xml" );
        if( !file.exists() )
        {
            return null;
        }
        final FacetedProject fp = new FacetedProject();
        try( Reader reader = new InputStreamReader( file.getContents(), file.getCharset() ) )
        {
            final IMemento root = XMLMemento.createReadRoot( reader );
            for( IMemento m : root.getChildren( "installed" ) )
            {
                // Only the facet id is kept; the version attribute of each installed element is
                // not read, so hasFacet matches by id alone.
                fp.facets.add( m.getString( "facet" ) );
            }
            for( IMemento m : root.getChildren( "runtime" ) )
            {
                final String name = m.getString( "name" );
                fp.runtimes.add( new IRuntime()
                {
                    public String getName()
                    {
                        return name;
                    }
                } );
            }
        }
        catch( Exception e )
        {
            return null;
        }
        return fp;
    }

    public boolean hasFacet( String facetId )
    {
        return this.facets.contains( facetId );
    }

    public Set<IRuntime> getTargetedRuntimes()
    {
        return this.runtimes;
    }
}
