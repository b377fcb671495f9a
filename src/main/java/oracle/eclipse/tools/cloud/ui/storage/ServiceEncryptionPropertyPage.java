/*
 * Edits a storage service's encryption settings on a working copy, so the shared config is changed
 * only on OK. setElement copies the adapted IStorageServiceConfig while holding its lock and
 * defaults a missing encryption option to DO_NOT_ENCRYPT. performOk writes the keys and encryption
 * option back, clears quota and used, and saves. dispose releases the working copy.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.storage.EncryptionOptions;
import oracle.eclipse.tools.cloud.storage.IStorageServiceConfig;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ServiceEncryptionPropertyPage extends SapphirePropertyPage {

	@Text("Updating key pair setting...")
	private static LocalizableText updatingKeyPairTaskName;
	
	private IStorageServiceConfig storageConfig;
	private IStorageServiceConfig storageConfigWorkingCopy;
	
	static {
        LocalizableText.init( ObjectSecurityPropertyPage.class );
    }
	
	public void setElement(IAdaptable element) {
		super.setElement( element );
		this.storageConfig = 
				element.getAdapter( IStorageServiceConfig.class );
		
		//perform a deep copy here rather than instantiating properties which only uses ValueProperty
		synchronized (this.storageConfig) {
			this.storageConfigWorkingCopy = IStorageServiceConfig.TYPE.instantiate();
			this.storageConfigWorkingCopy.setName(this.storageConfig.getName().content());
			 
			this.storageConfigWorkingCopy.copy(this.storageConfig);
			// The test reads the original, so the DO_NOT_ENCRYPT default lands only on the copy
			// and reaches the real config only through performOk.
			if (this.storageConfig.getEncryptionOption().content() == null) {
				this.storageConfigWorkingCopy.setEncryptionOption(EncryptionOptions.DO_NOT_ENCRYPT);
			}
		}
	    
        init( this.storageConfigWorkingCopy, DefinitionLoader.context(this.getClass()).sdef( "StorageService" ).form( "ObjectEncryptionProperties" ) );
	}
	
	public boolean performOk() {
		String privKeyStr = this.storageConfigWorkingCopy.getPrivateKey().content();
		// Values are copied as they are, null included.
		this.storageConfig.setPrivateKey(privKeyStr);
			
		String pubKeyStr = this.storageConfigWorkingCopy.getPublicKey().content();
		this.storageConfig.setPublicKey(pubKeyStr);
			
		this.storageConfig.setEncryptionOption(this.storageConfigWorkingCopy.getEncryptionOption().content());
		try {
			//clear the quotas so that they get recalculated the next time around
			this.storageConfig.getQuota().clear();
			this.storageConfig.getUsed().clear();
			this.storageConfig.resource().save();
		} catch (ResourceStoreException e) {
			CloudPlugin.logError("Error saving service configuration", e);
			ErrorDialog.openError(getShell(), "Error", null, CloudPlugin.createErrorStatus("Error saving service configuration", e));
			// Returning false keeps the dialog open after a failed save.
			return false;
		}
		
		return true;
	}
	
	protected Control createContents( final Composite parent )
    {
        return super.createContents( parent );
    }
	
	public void dispose() {
		super.dispose();
		// Only the working copy is disposed; the shared config stays with whoever supplied it.
		this.storageConfigWorkingCopy.dispose();
	}
}
