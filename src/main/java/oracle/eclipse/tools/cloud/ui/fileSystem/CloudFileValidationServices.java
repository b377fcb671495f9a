/*
 * Checks the Name of an ICloudFile model element. The validation service reads the element's
 * FileName and passes its full text to StorageContainer.validate, whose Status becomes the result.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import oracle.eclipse.tools.cloud.storage.StorageContainer;

import org.eclipse.sapphire.FileName;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.ValidationService;

public class CloudFileValidationServices
{
    public static class CloudFileNameValidator extends ValidationService
    {
        @Override
        protected Status compute()
        {
            final ICloudFile cf = context( ICloudFile.class );
            final FileName fn = cf.getName().content();

            // An unset name yields OK here; the Required annotation on the property covers a
            // missing name.
            if( fn != null )
            {
                return StorageContainer.validate( fn.full() );
            }

            return Status.createOkStatus();
        }
    }
}
