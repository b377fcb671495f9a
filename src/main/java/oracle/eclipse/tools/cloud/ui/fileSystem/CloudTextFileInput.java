/*
 * The editor input of a cloud file opened as text: its storage is the file's CloudTextFileStorage,
 * and getCloudFile gives the file back so that saving can write the document to it.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import oracle.eclipse.tools.cloud.java.FileFacade;

import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

class CloudTextFileInput implements IStorageEditorInput
{
    private final CloudTextFileStorage storage;

    public CloudTextFileInput( CloudTextFileStorage storage )
    {
        this.storage = storage;
    }

    public FileFacade getCloudFile()
    {
        return storage.file;
    }

    public IStorage getStorage()
    {
        return storage;
    }

    public boolean exists()
    {
        return false;
    }

    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    public String getName()
    {
        return storage.file.name();
    }

    public IPersistableElement getPersistable()
    {
        return null;
    }

    public String getToolTipText()
    {
        return storage.file.path().toString();
    }

    public <T> T getAdapter( Class<T> adapter )
    {
        return null;
    }
}
