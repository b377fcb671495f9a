/*
 * Sapphire model element that pairs an original name with a modified name. Both values are marked
 * @Required, so Sapphire validation reports an error when either is empty.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem.internal;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Required;

public interface NameConflict extends Element
{
    ElementType TYPE = new ElementType( NameConflict.class );
    
    // *** OriginalName ***
    
    @Label( standard = "original name" )
    @Required
    ValueProperty PROP_ORIGINAL_NAME = new ValueProperty( TYPE, "OriginalName" );
    
    Value<String> getOriginalName();
    void setOriginalName( String value );
    
    // *** ModifiedName ***
    
    @Label( standard = "modified name" )
    @Required
    ValueProperty PROP_MODIFIED_NAME = new ValueProperty( TYPE, "ModifiedName" );
    
    Value<String> getModifiedName();
    void setModifiedName( String value );

}
