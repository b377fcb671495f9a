/*
 * Folder browse handler for the WebLogic location that turns the user's chosen folder into a
 * server install directory. A folder that already holds server/lib/weblogic.jar is kept as chosen.
 * Otherwise, if the folder has a registry.xml, the handler walks host, product, release and
 * component elements. It returns the InstallDir of the first component named "WebLogic Server"
 * whose version can be detected. In every other case, including a cancelled dialog or a parse
 * error, it returns the chosen path unchanged.
 */
package oracle.eclipse.tools.cloud.ui.internal;

import java.io.File;

import oracle.eclipse.tools.util.DomUtil;
import oracle.eclipse.tools.weblogic.WebLogicServerVersion;

import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.forms.swt.AbsoluteFolderPathBrowseActionHandler;
import org.w3c.dom.Element;

public final class OracleWebLogicLocationBrowseActionHandler

    extends AbsoluteFolderPathBrowseActionHandler
    
{
    @Override
    public void init( final SapphireAction action,
                      final ActionHandlerDef def )
    {
        super.init( action, def );
        // Gives this handler its own id, different from the standard absolute-folder id that the
        // companion filter removes.
        setId( "Oracle.WebLogic.Location.Browse" );
    }

    @Override
    protected String browse( final Presentation context )
    {
        // This value is null when the user cancels the dialog.
        final String initiallySelectedPath = super.browse( context );
        
        // The do/while(false) block lets each break jump to the shared fallback return below.
        do
        {
            if( initiallySelectedPath == null )
            {
                break;
            }
            
            final File initiallySelectedFolder = new File( initiallySelectedPath );
            
            if( ! initiallySelectedFolder.exists() || ! initiallySelectedFolder.isDirectory() )
            {
                break;
            }
            
            // The chosen folder is already a server install directory, so it is kept.
            if( new File( initiallySelectedFolder, "server/lib/weblogic.jar" ).exists() )
            {
                break;
            }
            
            final File registryFile = new File( initiallySelectedPath, "registry.xml" );
            
            if( ! registryFile.exists() )
            {
                break;
            }
            
            // We have either an Oracle Common path or an ORACLE_HOME path. Dig deeper.
            
            try
            {
                final Element root = DomUtil.root( registryFile );
                final Element elHost = DomUtil.element( root, "host" );
                
                if( elHost != null )
                {
                    for( Element elProduct : DomUtil.elements( elHost, "product" ) )
                    {
                        for( Element elRelease : DomUtil.elements( elProduct, "release" ) )
                        {
                            for( Element elComponent : DomUtil.elements( elRelease, "component" ) )
                            {
                                // getAttribute returns an empty string for a missing attribute, so
                                // this comparison does not meet a null.
                                final String componentName = elComponent.getAttribute( "name" );
                                
                                if( componentName.equals( "WebLogic Server" ) )
                                {
                                    final String install = elComponent.getAttribute( "InstallDir" );
                                    
                                    // detect returns null when the directory is not a recognizable
                                    // install, and the search then moves on to the next component.
                                    // For example, a registry component with InstallDir "/opt/wls"
                                    // that passes detection makes the handler return "/opt/wls".
                                    if( WebLogicServerVersion.detect( new File( install ) ) != null )
                                    {
                                        return install;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch( Exception e )
            {
                // Any error while reading or walking the registry falls back to the chosen path.
                break;
            }
        }
        while( false );
        
        return initiallySelectedPath;
    }

}
