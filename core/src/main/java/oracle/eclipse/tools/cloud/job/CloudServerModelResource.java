/*
 * The Sapphire resource behind a cloud server's log models: the server and one collection of the
 * Java service (its jobs, or its instance logs), read from the cloud on demand. The model's list
 * shows the items that contain the filter text and match the saved criteria; each item's value
 * properties read the item's keys of the same name (first letter in lower case).
 */
package oracle.eclipse.tools.cloud.job;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

import oracle.eclipse.tools.cloud.server.internal.NuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.LayeredListPropertyBinding;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.PropertyBinding;
import org.eclipse.sapphire.PropertyDef;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.ValuePropertyBinding;
import org.eclipse.wst.server.core.IServer;

/**
 * Turns one remote collection into a filtered Sapphire list. Each element type built on it needs a
 * "FilterText" value property and list properties whose item values take their names from the
 * item's keys.
 */
public class CloudServerModelResource extends Resource {
    private final IServer server;
    /**
     * Called again on every read of the list. With the factories, each call gives a fresh copy of
     * the saved criteria, so criteria that have been saved apply on the next refresh.
     */
    private final Supplier<Element> criteria;
    private final RemoteData<List<Properties>> items;
    /**
     * Runs when the remote items notify their listeners, so a fetch that ends in the background
     * redraws the list.
     */
    private final Listener refresher = new Listener() {
        @Override
        public void handle(Event event) {
            Element model = element();
            // The resource can outlive its element, so a disposed or missing model is left alone.
            if (model != null && !model.disposed()) {
                model.refresh();
            }
        }
    };
    /**
     * Null until the view first writes it; matches() treats null like empty text.
     */
    private String filterText;

    public CloudServerModelResource(IServer server, final String collection, Supplier<Element> criteria) {
        // A root resource; the per-item resources below name this one as their parent.
        super(null);
        this.server = server;
        this.criteria = criteria;
        // The collection name (for example "logs") is both the name the service lists and the
        // description given to the remote data.
        items = new RemoteData<List<Properties>>(collection) {
            @Override
            protected List<Properties> read() throws Exception {
                OracleCloudRuntime runtime = (OracleCloudRuntime) CloudServerModelResource.this.server.getRuntime()
                    .loadAdapter(OracleCloudRuntime.class, null);
                // Copied into a new list because the deployer's map values are sorted here.
                List<Properties> list = new ArrayList<Properties>(
                    ((NuviaqDeployer) runtime.getNuviaqDeployer()).list(collection).values());
                // Newest first: items are numbered in the order the service made them.
                list.sort((a, b) -> Long.compare(number(b), number(a)));
                return list;
            }
        };
        // Stays attached until dispose() detaches it.
        items.attach(refresher);
    }

    /**
     * The item's "item" key as a number. For example "42" gives 42, while "abc", "" or any id of
     * more than 18 digits gives 0. Eighteen digits always fit in a long, so parseLong cannot
     * overflow. Ids of 10, 3 and 7 sort as 10, 7, 3, and items that give 0 come last.
     */
    private static long number(Properties item) {
        String id = item.getProperty("item", "");
        return id.matches("\\d{1,18}") ? Long.parseLong(id) : 0;
    }

    public IServer server() {
        return server;
    }

    /**
     * The remote data whatever the collection is; ServiceInstanceLogModelFactory fetches and
     * clears the logs through it.
     */
    public RemoteData<List<Properties>> jcsJobs() {
        return items;
    }

    /**
     * Whether the item contains the filter text (in any value, ignoring case) and has the value of
     * every criterion that is set.
     */
    boolean matches(Properties item, Element criteria) {
        // For example " Deploy " becomes "deploy".
        String text = filterText == null ? "" : filterText.trim().toLowerCase();
        // Empty filter text matches every item, so only the criteria can reject it.
        boolean hit = text.isEmpty();
        for (Object v : item.values()) {
            hit |= v.toString().toLowerCase().contains(text);
        }
        // Each value criterion that is set must equal the item's key of the same name, ignoring
        // case. For example Status "failed" passes an item whose status is "FAILED", and an item
        // with no such key fails. Criterion properties that are not values are skipped.
        for (PropertyDef d : criteria.type().properties()) {
            String wanted = d instanceof ValueProperty ? ((Value<?>) criteria.property(d)).text() : null;
            if (wanted != null && !wanted.isEmpty() && !wanted.equalsIgnoreCase(item.getProperty(key(d)))) {
                return false;
            }
        }
        return hit;
    }

    private static String key(PropertyDef d) {
        // "Status" becomes "status"; the name must not be empty.
        return Character.toLowerCase(d.name().charAt(0)) + d.name().substring(1);
    }

    @Override
    protected PropertyBinding createBinding(final Property property) {
        if (property.definition() instanceof ListProperty) {
            return new LayeredListPropertyBinding() {
                @Override
                protected List<?> readUnderlyingList() {
                    // Until the first fetch has finished, the list is empty rather than blocking
                    // the view.
                    List<Properties> shown = new ArrayList<Properties>();
                    if (items.available()) {
                        // Read once per list read, so every item is checked against the same
                        // criteria.
                        Element c = criteria.get();
                        for (Properties item : items.content()) {
                            if (matches(item, c)) {
                                shown.add(item);
                            }
                        }
                    }
                    return shown;
                }

                @Override
                protected Resource resource(final Object item) {
                    // Each shown item gets its own child resource whose value properties read the
                    // item's keys; writes are ignored.
                    return new Resource(CloudServerModelResource.this) {
                        @Override
                        protected PropertyBinding createBinding(final Property p) {
                            return new ValuePropertyBinding() {
                                @Override
                                public String read() {
                                    return ((Properties) item).getProperty(key(p.definition()));
                                }

                                @Override
                                public void write(String value) {
                                }
                            };
                        }
                    };
                }
            };
        }
        if (property.definition().name().equals("FilterText")) {
            return new ValuePropertyBinding() {
                @Override
                public String read() {
                    return filterText;
                }

                @Override
                public void write(String value) {
                    filterText = value;
                    // Changing the filter refreshes every list property of the element so the
                    // shown items are chosen again.
                    for (PropertyDef d : property.element().type().properties()) {
                        if (d instanceof ListProperty) {
                            ((ElementList<?>) property.element().property(d)).refresh();
                        }
                    }
                }
            };
        }
        // Any other property has no binding here.
        return null;
    }

    @Override
    public void dispose() {
        // Without this, the remote data would keep calling refresh on this resource's model.
        items.detach(refresher);
    }
}
