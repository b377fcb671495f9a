/*
 * Shows and edits the key pair settings of one storage object on a property page. setElement
 * builds an IObjectProperties model over the adapted StorageObject and preloads its keys from any
 * key pair config the storage service holds for the object's path. It then checks whether the
 * object still exists, which decides between the normal form and an "objectNotFound" form.
 * performOk runs updateKeyPairConfig inside a progress dialog to write the keys back and save
 * them. dispose releases the model built in setElement.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.lang.reflect.InvocationTargetException;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;
import oracle.eclipse.tools.cloud.storage.IObjectProperties;
import oracle.eclipse.tools.cloud.storage.ObjectPropertyResource;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.storage.StorageObject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;
import org.eclipse.swt.widgets.Composite;

public class ObjectSecurityPropertyPage extends SapphirePropertyPage 
{
	/**
	 * Model behind the form; created in setElement and released in dispose.
	 */
	IObjectProperties element = null;
	StorageObject storageObj = null;
	StorageContainer container = null;
	/**
	 * Set in setElement when refreshing the object's properties fails; it then selects the
	 * fallback form and makes performOk save nothing.
	 */
	private boolean objectNotFound = false;
	
	/**
	 * Task name shown in the progress dialog while the key pair config is saved; the static
	 * LocalizableText.init call below fills it in.
	 */
	@Text("Updating key pair setting...")
	private static LocalizableText updatingKeyPairTaskName;
	
	static {
        LocalizableText.init( ObjectSecurityPropertyPage.class );
    }
	
	 public void setElement( final IAdaptable adaptable )
	    {
	        super.setElement( adaptable );
	        
	        // The adaptable must yield a StorageObject, because the next line dereferences it at
	        // once.
	        this.storageObj = adaptable.getAdapter( StorageObject.class );
	        this.container = this.storageObj.container();
	        
			Resource res = new ObjectPropertyResource(storageObj);
			this.element = IObjectProperties.TYPE.instantiate( res );
	        
			//initialize element with container and path
	        this.element.setContainer(this.container);
	        this.element.setPath(this.storageObj.getPath());
	        
	        // Keys already stored for this path seed the form, so the user edits the current
	        // values instead of blank fields.
	        IKeyPairConfig kpCfg = this.container.getStorageService().getKeyPairConfig(this.storageObj.getPath());
	        if( kpCfg != null ) {
	        	this.element.setPrivateKey(kpCfg.getPrivateKey().content());
	        	this.element.setPublicKey(kpCfg.getPublicKey().content());
	        }
	        
	        //check if the object still exists
	        try {
	        	// Any exception here counts as the object being gone, not only a not-found error.
	        	this.storageObj.refreshProperties();
	        } catch (Exception e) {
	        	//could not retrieve properties, lets fetch the parent directory
	        	this.storageObj.parent().members().fetch(true);
	        	objectNotFound = true;
	        }
	        
	        // For a missing object the form definition comes from ObjectPropertyPage, under the
	        // form name "objectNotFound".
	        init( this.element, !objectNotFound ? 
	        		DefinitionLoader.sdef( ObjectSecurityPropertyPage.class ).form() : 
	        			DefinitionLoader.sdef(ObjectPropertyPage.class).form("objectNotFound"));
	    }
	 
	 @Override
	 public void createControl(Composite parent) {
		 super.createControl(parent);
		//hide the apply button if object not encrypted
		if (!this.storageObj.isEncrypted()) {
			// Unencrypted objects get no Apply button, although OK still runs performOk.
			this.getApplyButton().setVisible(false);
		}
	}
	 
	
	 public void applyData( final Object data )
	    {
		super.applyData( data );
	    }

	 	public static String capitalize(String name) {
	 		if (name.length() > 1) {
	 			return new StringBuilder().append(name.charAt(0)).toString().toUpperCase() + name.substring(1).toLowerCase();
	 		}
	 		else { 
	 			return name;
	 		}
	 	}
	    
	 public boolean performOk() {
		 //the object no longer exists, so there is nothing to save
		 if (objectNotFound) {
			 return true;
		 }
				
		// run(false, false, ...) runs the runnable on the calling UI thread with no cancel option.
		// Any exception is logged and shown and keeps the dialog open; else super.performOk
		// decides the result.
		ProgressMonitorDialog dlg = new ProgressMonitorDialog(getShell()); 
		 
		 try {
			 dlg.run(false, false, new IRunnableWithProgress() {
				 	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				 		updateKeyPairConfig(monitor);
	                }
	            });
		 } catch (Exception e) {
			 CloudPlugin.log(e);
			 MessageDialog.openError(getShell(), "Error", "Error updating key pair setting.");
			 return false;
		 }
		 
		 return super.performOk();
	 }
	 
	 /**
	  * When no config exists for the path, a new entry is inserted into the service config's
	  * object key pair list, tagged with the path, and given the form's encryption option. An
	  * existing entry gets only its keys updated.
	  */
	 private void updateKeyPairConfig(IProgressMonitor monitor) {
		//update key pair config
			String privKeyStr = this.element.getPrivateKey().content();
			String pubKeyStr = this.element.getPublicKey().content();
			
			boolean keyPairChanged = false;
			IKeyPairConfig kpCfg = this.container.getStorageService().getKeyPairConfig(this.storageObj.getPath());
			if (kpCfg == null) {
				kpCfg = container.getStorageService().getConfig().getObjectKeyPairs().insert();
				kpCfg.setPath(this.storageObj.getPath());
				
				// A key equal to its property's default text is cleared instead of stored. For
				// example, if the private key field still holds its default text, clear() runs and
				// the entry keeps no private key. A null key goes to the setter.
				String defaultVal = this.element.getPrivateKey().getDefaultText(); 
				if (privKeyStr != null && privKeyStr.equals(defaultVal)) {
					kpCfg.getPrivateKey().clear();
				} else {
					kpCfg.setPrivateKey(privKeyStr);
				}
				defaultVal = this.element.getPublicKey().getDefaultText(); 
				if (pubKeyStr != null && pubKeyStr.equals(defaultVal)) {
					kpCfg.getPublicKey().clear();
				} else {
					kpCfg.setPublicKey(pubKeyStr);
				}
				kpCfg.setEncryptionOption(this.element.getEncryptionOption().content());
				keyPairChanged = true;
			} else {
				String defaultVal = this.element.getPrivateKey().getDefaultText(); 
				if (privKeyStr != null && privKeyStr.equals(defaultVal)) {
					kpCfg.getPrivateKey().clear();
				} else {
					kpCfg.setPrivateKey(privKeyStr);
				}
				defaultVal = this.element.getPublicKey().getDefaultText(); 
				if (pubKeyStr != null && pubKeyStr.equals(defaultVal)) {
					kpCfg.getPublicKey().clear();
				} else {
					kpCfg.setPublicKey(pubKeyStr);
				}
				keyPairChanged = true;
			}
			
			try {
				if (keyPairChanged) {
					monitor.setTaskName(updatingKeyPairTaskName.text());
					// Saving kpCfg's resource persists the inserted or updated entry; a
					// ResourceStoreException ends in performOk's catch.
					kpCfg.resource().save();
				}
			} catch (ResourceStoreException e1) {
				throw new IllegalStateException(e1);
			}
	 }
	 
	public void dispose() {
		super.dispose();
		
		// The null check covers a page disposed before setElement ran.
		if (this.element != null) {
			this.element.dispose();
		}
	}
}
