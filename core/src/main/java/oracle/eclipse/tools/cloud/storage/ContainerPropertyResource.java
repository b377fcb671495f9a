/*
 * The Sapphire resource behind a container's IContainerProperties: its custom metadata and its access
 * control lists (a referer in both lists is one READWRITE row), as the storage service tells them.
 */
package oracle.eclipse.tools.cloud.storage;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.cloud.storage.model.AclType;
import oracle.cloud.storage.model.Container;

public class ContainerPropertyResource extends ModelResource {
    public ContainerPropertyResource(StorageContainer container) {
        super(null);
        put("Path", container.name());
        Container c;
        try {
            c = container.connection().describeContainer(container.name());
        } catch (RuntimeException e) {
            return;
        }
        for (Map.Entry<String, String> m : c.getCustomMetadata().entrySet()) {
            row("CustomMetadata", "Name", m.getKey(), "Value", m.getValue());
        }
        List<String> read = referers(c.getAcl(AclType.READ));
        List<String> write = referers(c.getAcl(AclType.WRITE));
        Set<String> all = new LinkedHashSet<String>(read);
        all.addAll(write);
        for (String r : all) {
            String type = !write.contains(r) ? "READ" : !read.contains(r) ? "WRITE" : "READWRITE";
            row("Acls", "Type", type, "Referer", r);
        }
    }

    private static List<String> referers(String acl) {
        return acl.isEmpty() ? List.of() : Arrays.asList(acl.split(","));
    }
}
