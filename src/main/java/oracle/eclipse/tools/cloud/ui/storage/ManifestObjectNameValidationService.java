/*
 * Validates the manifest object name in the properties form. It first applies StorageContainer's
 * name rules, then, when both segment container and prefix are set, rejects a name already used by
 * an object in that segment container. The storage service stored on the model supplies the
 * container lookup.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.IManifestObjectProperties;
import oracle.eclipse.tools.cloud.storage.StorageContainer;

import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.ValidationService;

public class ManifestObjectNameValidationService extends ValidationService {

	@Override
	protected Status compute() {
		
		IManifestObjectProperties config = context(IManifestObjectProperties.class);

		String fullname = config.getName().content();

		if (fullname != null) {
			
			// A failing name check is returned at once, and the collision lookup is skipped.
			Status ret = StorageContainer.validate(fullname);
			if (!ret.ok()) {
				return ret;
			}
			
			String segContainer = config.getSegmentContainer().content();
			String prefix = config.getPrefix().content();
			
			// Without both values there is no container to search, so the name is accepted.
			if (segContainer == null || prefix == null) {
				return Status.createOkStatus();
			}
			
			// the manifest must not collide with an object in the segment container
			StorageServiceDesc storageService = config.getStorageService().content();
			StorageContainer container = storageService.member(segContainer);
			// The tree may not have read the segment container's objects yet.
			if (!container.members().available()) {
				container.members().fetch();
			}

			for (ResourceFacade res : container.members().content()) {
				
				// The comparison is exact and case-sensitive: "a.txt" collides only with an object
				// named exactly "a.txt".
				if (res.name().equals(fullname)) {
					return Status.createErrorStatus("Object already exists: " + fullname);
				}
			}

		}

		return Status.createOkStatus();

	}

}
