/*
 * Shows the details of a JavaServiceFile on a Sapphire property page. setElement adapts the
 * selected object to a JavaServiceFile, copies its path, type, size and modified date into a new
 * FileMetadata element, and binds that element to the form from this class's sdef definition. The
 * page owns the element until dispose() releases it.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import oracle.eclipse.tools.cloud.java.JavaServiceFile;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;
import org.eclipse.swt.widgets.Composite;

public final class JavaServiceFilePropertyPage extends SapphirePropertyPage
{
    /**
     * Created in setElement and released in dispose; it is null before the first and after the
     * second.
     */
    private FileMetadata metadata;

    @Override
    public void setElement( final IAdaptable adaptable )
    {
        super.setElement( adaptable );

        // The adaptable is expected to yield a JavaServiceFile, since every following line reads
        // from it.
        final JavaServiceFile file = adaptable.getAdapter( JavaServiceFile.class );

        this.metadata = FileMetadata.TYPE.instantiate();
        this.metadata.setPath( new StringBuilder( "/" ).append( file.path().toPortableString() ).toString() );
        this.metadata.setServerPath( new StringBuilder( "/customer/scratch/" ).append( file.path().toPortableString() ).toString() );
        this.metadata.setType( file.type() );
        // The long size is boxed to match the Long-typed Size property.
        this.metadata.setSize( Long.valueOf( file.size() ) );
        this.metadata.setLastModified( file.modified() );

        // The element is filled before it is bound, so the form opens with all of its values in
        // place.
        init( this.metadata, DefinitionLoader.sdef( JavaServiceFilePropertyPage.class ).form() );
    }

    @Override
    public void createControl( final Composite parent )
    {
        super.createControl( parent );

        // This has to follow super.createControl, which is what creates the Apply button.
        getApplyButton().setVisible( false );
    }

    @Override
    public void dispose()
    {
        // Nulling the field after disposal turns a repeated dispose into a no-op.
        if( this.metadata != null )
        {
            this.metadata.dispose();
            this.metadata = null;
        }

        super.dispose();
    }

    /**
     * Model behind the page. All values are plain strings except Size, which is typed Long and can
     * also be set from text.
     */
    public static interface FileMetadata extends Element
    {
        ElementType TYPE = new ElementType( FileMetadata.class );

        @Label( standard = "path" )
        ValueProperty PROP_PATH = new ValueProperty( TYPE, "Path" );

        Value<String> getPath();
        void setPath( String path );

        @Label( standard = "server path" )
        ValueProperty PROP_SERVER_PATH = new ValueProperty( TYPE, "ServerPath" );

        Value<String> getServerPath();
        void setServerPath( String path );

        @Label( standard = "type" )
        ValueProperty PROP_TYPE = new ValueProperty( TYPE, "Type" );

        Value<String> getType();
        void setType( String type );

        @Label( standard = "size" )
        @Type( base = Long.class )
        ValueProperty PROP_SIZE = new ValueProperty( TYPE, "Size" );

        Value<Long> getSize();
        void setSize( Long size );
        void setSize( String size );

        @Label( standard = "last modified" )
        ValueProperty PROP_LAST_MODIFIED = new ValueProperty( TYPE, "LastModified" );

        Value<String> getLastModified();
        void setLastModified( String date );
    }
}
