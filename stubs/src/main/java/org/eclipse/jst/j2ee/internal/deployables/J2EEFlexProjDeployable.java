// Stands in for JST's org.eclipse.jst.j2ee.internal.deployables.J2EEFlexProjDeployable: gives a web project's
// context root, the "context-root" property of its .settings/org.eclipse.wst.common.component, else its name.
package org.eclipse.jst.j2ee.internal.deployables;

import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

public class J2EEFlexProjDeployable
{
    private final IProject project;

    public J2EEFlexProjDeployable( IProject project )
    {
        this.project = project;
    }

    public String getContextRoot()
    {
        final IFile file = this.project.getFile( ".settings/org.eclipse.wst.common.component" );
        if( file.exists() )
        {
            try( Reader reader = new InputStreamReader( file.getContents(), file.getCharset() ) )
            {
                for( IMemento module : XMLMemento.createReadRoot( reader ).getChildren( "wb-module" ) )
                {
                    for( IMemento property : module.getChildren( "property" ) )
                    {
                        if( "context-root".equals( property.getString( "name" ) ) )
                        {
                            return property.getString( "value" );
                        }
                    }
                }
            }
            catch( Exception e )
            {
            }
        }
        return this.project.getName();
    }
}
