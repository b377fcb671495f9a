/*
 * Sapphire model type for a cloud file with a single required Name property typed as FileName. The
 * Service annotation binds CloudFileNameValidator to that property, so the storage rules check
 * each name the property holds.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.FileName;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.Service;

public interface ICloudFile extends Element
{
    ElementType TYPE = new ElementType( ICloudFile.class );

    // *** Name ***

    @Label( standard = "name" )
    @Required
    @Type( base = FileName.class )
    @Service( impl = CloudFileValidationServices.CloudFileNameValidator.class )
    ValueProperty PROP_NAME = new ValueProperty( TYPE, "Name" );

    Value<FileName> getName();

    /**
     * Two setters let callers pass either raw text or an already built FileName.
     */
    void setName( String value );

    void setName( FileName value );
}
