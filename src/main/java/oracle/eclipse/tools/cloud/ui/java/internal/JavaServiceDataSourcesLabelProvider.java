/*
 * Supplies the text and icon for data-source nodes in a viewer. A JavaServiceDataSources container
 * is labelled with the localized "Data Sources" text, and a single JavaServiceDataSource with its
 * own name. Both get the database image; every other element gets null text and no image.
 */
package oracle.eclipse.tools.cloud.ui.java.internal;

import oracle.eclipse.tools.cloud.java.JavaServiceDataSource;
import oracle.eclipse.tools.cloud.java.JavaServiceDataSources;
import oracle.eclipse.tools.common.ui.CommonImages;
import oracle.eclipse.tools.weblogic.ui.internal.WlsUiPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.swt.graphics.Image;

public final class JavaServiceDataSourcesLabelProvider extends LabelProvider
{
    @Override
    public String getText( Object element )
    {
        if( element instanceof JavaServiceDataSources )
        {
            // dataSources is filled by the static initializer below; without that call it would
            // stay null here.
            return dataSources.text();
        }
        else if( element instanceof JavaServiceDataSource )
        {
            JavaServiceDataSource ds = (JavaServiceDataSource) element;
            return ds.getName();
        }
        
        return null;
    }

    @Override
    public Image getImage( Object element )
    {
        if( element instanceof JavaServiceDataSources )
        {
            // Both branches call createImage on every request, passing the same database image
            // descriptor.
            return CommonImages.createImage( WlsUiPlugin.IMG_DESC_DATABASE );
        }
        else if( element instanceof JavaServiceDataSource )
        {
            return CommonImages.createImage( WlsUiPlugin.IMG_DESC_DATABASE );
        }
        else
        {
            return null;
        }
    }
    
    
    // *** Externalized Strings ***

    @Text( "Data Sources" )
    private static LocalizableText dataSources;
    
    static
    {
        LocalizableText.init( JavaServiceDataSourcesLabelProvider.class );
    }
}
