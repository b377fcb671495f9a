/*
 * Shows a read-only property page for a JavaServiceFolder, built as a Sapphire form. setElement
 * adapts the selected element to the folder and fills a new FolderMetadata model with its path,
 * server path and modification value. It then binds that model to the form definition loaded for
 * this class. createControl hides the Apply button, and dispose releases the model.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import oracle.eclipse.tools.cloud.java.JavaServiceFolder;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;
import org.eclipse.swt.widgets.Composite;

public final class JavaServiceFolderPropertyPage extends SapphirePropertyPage
{
    private FolderMetadata metadata;
    
    public void setElement( final IAdaptable element )
    {
        super.setElement( element );
        
        final JavaServiceFolder folder = element.getAdapter( JavaServiceFolder.class );
        
        this.metadata = FolderMetadata.TYPE.instantiate();
        // For a folder path "a/b", the page shows "/a/b" as the path and "/customer/scratch/a/b"
        // as the server path.
        this.metadata.setPath( "/" + folder.path().toPortableString() );
        this.metadata.setServerPath( "/customer/scratch/" + folder.path().toPortableString() );
        this.metadata.setLastModified( folder.modified() );
        
        // Binds the model to the form in the sdef definition loaded for this class; createControl
        // later renders that form.
        init( this.metadata, DefinitionLoader.sdef( JavaServiceFolderPropertyPage.class ).form() );
    }
    
    @Override
    public void createControl( final Composite parent )
    {
        super.createControl( parent );
        
        getApplyButton().setVisible( false );
    }
    
    @Override
    public void dispose()
    {
        // The null check lets dispose run safely when setElement was never called or when dispose
        // has already run.
        if( this.metadata != null )
        {
            this.metadata.dispose();
            this.metadata = null;
        }
        
        super.dispose();
    }
    
    /**
     * Sapphire model interface for the page's three string properties; TYPE.instantiate supplies
     * the instance that setElement fills.
     */
    public static interface FolderMetadata
    
        extends Element
        
    {
        ElementType TYPE = new ElementType( FolderMetadata.class );
        
        @Label( standard = "path" )
        ValueProperty PROP_PATH = new ValueProperty( TYPE, "Path" );
        
        Value<String> getPath();
        void setPath( String value );
        
        @Label( standard = "server path" )
        ValueProperty PROP_SERVER_PATH = new ValueProperty( TYPE, "ServerPath" );
        
        Value<String> getServerPath();
        void setServerPath( String value );
        
        @Label( standard = "last modified" )
        ValueProperty PROP_LAST_MODIFIED = new ValueProperty( TYPE, "LastModified" );
        
        Value<String> getLastModified();
        void setLastModified( String value );
    }

}
