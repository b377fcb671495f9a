/*
 * A Sapphire resource that holds a model's values and list rows in memory, filled in advance from what
 * the storage service tells; save() keeps nothing, because the property pages write their changes to
 * the service themselves.
 */
package oracle.eclipse.tools.cloud.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.ListPropertyBinding;
import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.PropertyBinding;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.ValuePropertyBinding;

class ModelResource extends Resource {
    /**
     * Value properties are keyed by their Sapphire property name, so put("Name", ...) shows
     * through the property declared as "Name".
     */
    private final Map<String, String> values = new HashMap<String, String>();
    /**
     * Rows of list properties, also keyed by property name. Each row is a child ModelResource
     * whose own values map holds that row's properties.
     */
    private final Map<String, List<ModelResource>> lists = new HashMap<String, List<ModelResource>>();

    ModelResource(Resource parent) {
        super(parent);
    }

    /**
     * Fills the same map the value binding reads and writes, so a later edit through the model
     * replaces what was put here.
     */
    void put(String property, String value) {
        values.put(property, value);
    }

    /**
     * Adds a row to the list property, with the given property/value pairs.
     */
    void row(String list, String... pairs) {
        ModelResource row = new ModelResource(this);
        // The pairs alternate name and value. For example, row("CustomMetadata", "Name", "k",
        // "Value", "v") makes one row with Name=k and Value=v. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        rows(list).add(row);
    }

    private List<ModelResource> rows(String list) {
        // Creates the list on first use. Rows added by row() and rows inserted through the binding
        // therefore go into one list.
        return lists.computeIfAbsent(list, l -> new ArrayList<ModelResource>());
    }

    @Override
    protected PropertyBinding createBinding(Property property) {
        final String name = property.name();
        if (property.definition() instanceof ValueProperty) {
            return new ValuePropertyBinding() {
                @Override
                public String read() {
                    return values.get(name);
                }

                @Override
                public void write(String value) {
                    values.put(name, value);
                }
            };
        }
        if (property.definition() instanceof ListProperty) {
            // The list is fetched once, when the binding is made. Because computeIfAbsent keeps
            // that same list in the map, rows added later by row() still show.
            final List<ModelResource> rows = rows(name);
            return new ListPropertyBinding() {
                @Override
                public List<? extends Resource> read() {
                    return rows;
                }

                @Override
                public Resource insert(ElementType type, int position) {
                    // A new row starts with no values, as a child of this resource; the element
                    // type is not used.
                    ModelResource row = new ModelResource(ModelResource.this);
                    rows.add(position, row);
                    return row;
                }

                @Override
                public void remove(Resource resource) {
                    // ModelResource does not override equals, so this removes the row that is the
                    // same instance.
                    rows.remove(resource);
                }
            };
        }
        // Other kinds of property, such as transient ones, get no binding here.
        return null;
    }

    @Override
    public void save() {
    }
}
