/*
 * Read-only property page showing the details of a storage service. setElement copies the adapted
 * config into a working copy and fills in the REST URL, a ready-made curl command carrying the
 * auth token, and the quota and used sizes from the service's account metadata. performOk keeps
 * nothing and Apply is hidden. dispose releases the working copy.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.util.Map;

import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.IStorageServiceConfig;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class StorageServiceConfigPropertyPage extends SapphirePropertyPage {

	private IStorageServiceConfig storageConfig;
	private IStorageServiceConfig storageConfigWorkingCopy;
	
	public void setElement(IAdaptable element) {
		super.setElement( element );
		
		this.storageConfig = 
				element.getAdapter( IStorageServiceConfig.class );
		
		//perform a deep copy here rather than instantiating properties which only uses ValueProperty
		synchronized (this.storageConfig) {
			this.storageConfigWorkingCopy = IStorageServiceConfig.TYPE.instantiate();
			this.storageConfigWorkingCopy.setName(this.storageConfig.getName().content());
			 
			this.storageConfigWorkingCopy.copy(this.storageConfig);
			StorageServiceDesc storageServ = storageConfig.getStorageService().content();
			
			//set the fields
			this.storageConfigWorkingCopy.setRestUrl(storageServ.getRestUrl());
			// The first %s takes the auth token and the second takes the REST URL, giving a GET
			// command the user can run.
			String authTokenCommand = "curl -s -X GET -H \"X-Auth-Token:   %s\" %s "; //$NON-NLS-1$
			authTokenCommand = String.format(authTokenCommand, storageServ.getAuthToken(), storageServ.getRestUrl());
			this.storageConfigWorkingCopy.setAuthToken(authTokenCommand);
			
			//now get the quota and used
			Map<String, String> metaData = storageServ.getAccountMetaData();
			// Metadata values are byte counts held as strings and are shown through
			// toSizeForDisplay. An absent header leaves the field unset, and a non-numeric value
			// makes Long.parseLong throw out of setElement.
			String val = metaData.get("X-Account-Meta-Quota-Bytes");
			if (val != null) {
				Long l = Long.parseLong(val);
				val = OracleCloudTools.toSizeForDisplay(l);
				this.storageConfigWorkingCopy.setQuota(val);
			}
			val = metaData.get("X-Account-Bytes-Used");
			if (val != null) {
				Long l = Long.parseLong(val);
				val = OracleCloudTools.toSizeForDisplay(l);
				this.storageConfigWorkingCopy.setUsed(val);
			}
		}
    
        init( this.storageConfigWorkingCopy, DefinitionLoader.sdef(StorageServiceConfigPropertyPage.class).form( "propertiesForm" ) );
	}
	
	public boolean performOk() {
         // Returns true without writing anything back, so nothing changed on this page is kept.
         return true;
	}
	
	protected Control createContents( final Composite parent )
    {
        return super.createContents( parent );
    }
	
	public void createControl(Composite parent) {
		super.createControl(parent);
		//hide the apply button
		this.getApplyButton().setVisible(false);
	}
	
	public void dispose() {
		super.dispose();
		this.storageConfigWorkingCopy.dispose();
	}
}
