/*
 * Sapphire model of a manifest object: its name, content type and where its segments are (a
 * container and a name prefix).
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.FileName;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Required;

/**
 * Besides the properties below, this type also has the CustomMetadata list and the transient
 * Container property of IObjectProperties.
 */
public interface IManifestObjectProperties extends IObjectProperties {
    ElementType TYPE = new ElementType(IManifestObjectProperties.class);

    @Label(standard = "name")
    @Required
    ValueProperty PROP_NAME = new ValueProperty(TYPE, "Name");
    Value<String> getName();

    /**
     * Values of ManifestName are typed as FileName rather than String. It shares the label "name"
     * with PROP_NAME.
     */
    @Type(base = FileName.class)
    @Label(standard = "name")
    @Required
    ValueProperty PROP_MANIFEST_NAME = new ValueProperty(TYPE, "ManifestName");
    Value<FileName> getManifestName();

    @Label(standard = "content type")
    ValueProperty PROP_CONTENT_TYPE = new ValueProperty(TYPE, "ContentType");
    Value<String> getContentType();

    @Label(standard = "segment container")
    @Required
    ValueProperty PROP_SEGMENT_CONTAINER = new ValueProperty(TYPE, "SegmentContainer");
    Value<String> getSegmentContainer();
    /**
     * Only the segment container has a setter in this interface.
     */
    void setSegmentContainer(String value);

    @Label(standard = "segment prefix")
    @Required
    ValueProperty PROP_PREFIX = new ValueProperty(TYPE, "Prefix");
    Value<String> getPrefix();
}
