/*
 * Keeps a log view's query criteria (a Sapphire element of plain values) in a properties file of the
 * core's state folder; save() writes it.
 */
package oracle.eclipse.tools.cloud.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.PropertyBinding;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.ValuePropertyBinding;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.osgi.framework.FrameworkUtil;

/**
 * Plain value properties are the only kind bound: every property gets a string value binding keyed
 * by its name.
 */
final class QueryCriteriaResource extends Resource {
    /**
     * For example "jobs-log-criteria" becomes jobs-log-criteria.properties in the bundle's state
     * location.
     */
    private final File file;
    /**
     * Changes live only here until save(); each factory call builds a new instance that reloads
     * the file.
     */
    private final Properties values = new Properties();

    QueryCriteriaResource(String name) {
        super(null);
        file = Platform.getStateLocation(FrameworkUtil.getBundle(QueryCriteriaResource.class)).append(name + ".properties")
            .toFile();
        // A missing file leaves the values empty, so every criterion reads as unset.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                // Unreadable criteria are no criteria.
            }
        }
    }

    @Override
    protected PropertyBinding createBinding(final Property property) {
        // The property name as it stands, for example "Status", is the key in the file.
        final String key = property.definition().name();
        return new ValuePropertyBinding() {
            @Override
            public String read() {
                return values.getProperty(key);
            }

            @Override
            public void write(String value) {
                // An empty value is removed, so it reads back as null and counts as "any" in
                // CloudServerModelResource.matches.
                if (value == null || value.isEmpty()) {
                    values.remove(key);
                } else {
                    values.setProperty(key, value);
                }
            }
        };
    }

    @Override
    public void save() throws ResourceStoreException {
        // Rewrites the whole file from the current values.
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            // Wrapped so callers get the store exception Sapphire expects from save().
            throw new ResourceStoreException(e);
        }
    }
}
