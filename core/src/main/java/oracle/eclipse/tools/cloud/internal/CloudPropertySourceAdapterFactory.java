/*
 * Gives the Properties view the properties of a selected connection or service of the Cloud view
 * (read-only).
 */
package oracle.eclipse.tools.cloud.internal;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Adapts a CloudConnection or CloudService to a read-only IPropertySource and returns null for any
 * other object. The labelled values are read once, when the adapter is made, into a map that the
 * anonymous property source then serves. The view therefore shows a snapshot and not live state.
 */
public class CloudPropertySourceAdapterFactory implements IAdapterFactory {
    @Override
    public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
        // A LinkedHashMap keeps insertion order, so the descriptors and rows appear in the order
        // the puts run.
        final Map<String, Object> props = new LinkedHashMap<String, Object>();
        if (adaptable instanceof CloudConnection) {
            CloudConnection c = (CloudConnection) adaptable;
            ICloudProfile p = c.profile();
            props.put("Name", c.name());
            props.put("Identity domain", p.getIdentityDomain().content());
            props.put("User", p.getUser().content());
            props.put("Cloud portal URL", p.getCloudPortalUrl().content());
            props.put("State", c.getConnectionState());
        } else if (adaptable instanceof CloudService) {
            CloudService s = (CloudService) adaptable;
            props.put("Name", s.getName());
            props.put("Type", s.getTypeLabel());
            props.put("URL", s.getUrl());
            props.put("Activated", s.isActivated());
        } else {
            // With no properties to show, no property source is made.
            return null;
        }
        // The cast succeeds for IPropertySource, the only type getAdapterList declares.
        return adapterType.cast(new IPropertySource() {
            public Object getEditableValue() {
                return adaptable;
            }

            public IPropertyDescriptor[] getPropertyDescriptors() {
                IPropertyDescriptor[] d = new IPropertyDescriptor[props.size()];
                int i = 0;
                for (String name : props.keySet()) {
                    // Each label is both the descriptor's id and its display name, which is why
                    // getPropertyValue can look values up by id.
                    d[i++] = new PropertyDescriptor(name, name);
                }
                return d;
            }

            public Object getPropertyValue(Object id) {
                Object value = props.get(id);
                // A null value, such as an unset profile field, shows as an empty string. Any
                // other value shows as its toString, so Activated true shows "true".
                return value == null ? "" : value.toString();
            }

            // Reporting nothing as set, together with the empty reset and set methods, keeps every
            // property read-only.
            public boolean isPropertySet(Object id) {
                return false;
            }

            public void resetPropertyValue(Object id) {
            }

            public void setPropertyValue(Object id, Object value) {
            }
        });
    }

    @Override
    public Class<?>[] getAdapterList() {
        return new Class<?>[] { IPropertySource.class };
    }
}
