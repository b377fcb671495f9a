/*
 * Supplies tree labels and icons for storage nodes. Four images are loaded once from the plugin
 * bundle at construction and shared by all elements. getText shortens storage object names to
 * their last path segment, and getImage picks an icon by element type. dispose frees the images,
 * since SWT images hold native resources.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.net.URL;

import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.storage.ManifestObject;
import oracle.eclipse.tools.cloud.storage.StorageObject;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Default label provider for all Storage Tree classes
 * 
 */
public class StorageObjectLabelProvider extends LabelProvider {

	private Image folderImage = null;
	private Image fileImage = null;
	private Image fileEncryptedImage = null;
	private Image objManifestImage = null;
	
	public StorageObjectLabelProvider() {
		super();
		initImages();
	}
	
	private void initImages() {
		// A null folderImage means no image has been loaded yet, so all four are created together.
		if (folderImage == null) {
			folderImage = createImage("images/folder.png"); //$NON-NLS-1$
			fileImage = createImage("images/file.png"); //$NON-NLS-1$
			fileEncryptedImage = createImage("images/file-encrypted.png"); //$NON-NLS-1$
			objManifestImage = createImage("images/object-manifest.png");
		}
	}
	
	private Image createImage(String path) {
		URL url = CloudUiPlugin.bundle().getEntry(path);
		ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);
		return descriptor.createImage();
	}
	
	public String getText(Object element) {
		if (element instanceof StorageObject) {
			String name = ((ResourceFacade) element).name();
			// For example, "a/b/c.txt" becomes "c.txt". A name with no slash, or with one only at
			// index 0, is kept whole, so "/x" stays "/x".
			int n = name.lastIndexOf('/');
			if( n > 0 ) {
				name = name.substring(n + 1);
			}
			return name;
		}
		else if (element instanceof ResourceFacade) {
			// Other facades, such as containers, show their full name.
			return ((ResourceFacade) element).name();
		}
		
		return null;
	}
	
	public Image getImage(Object element) {
		if( element instanceof FolderFacade ) {
			return folderImage;
		}

		// This test runs before the StorageObject test, so a manifest that is also a StorageObject
		// gets the manifest icon.
		if (element instanceof ManifestObject) {
			return objManifestImage;
		}
		
		if( element instanceof StorageObject ) {
			StorageObject obj = (StorageObject)element;
			if (obj.isEncrypted()) {
				return this.fileEncryptedImage;
			} else {
				return this.fileImage;
			}
		}
		
		// Unknown elements get no icon.
		return null;
	}

	@Override
	public void dispose() {
		super.dispose();

		// The images are created in the constructor, so none is null here.
		this.folderImage.dispose();
		this.fileEncryptedImage.dispose();
		this.fileImage.dispose();
		this.objManifestImage.dispose();
	}
}
