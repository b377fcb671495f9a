/*
 * Supplies labels and icons for the cloud file system tree. The file system root shows as "Files",
 * while folders and files show their own names with bundled folder and file icons. Any other
 * element gets no text and no image. The provider creates its two images once and frees them in
 * dispose.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import java.net.URL;

import oracle.eclipse.tools.cloud.java.JavaServiceFile;
import oracle.eclipse.tools.cloud.java.JavaServiceFileSystem;
import oracle.eclipse.tools.cloud.java.JavaServiceFolder;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public final class JavaServiceFileSystemLabelProvider extends LabelProvider
{
    private Image folderImage = null;
    private Image fileImage = null;

    public JavaServiceFileSystemLabelProvider() 
    {
        initImages();
    }
    
    private void initImages()
    {
        // Both images are created together, so checking one of them is enough.
        if(folderImage == null)
        {
            folderImage = createImage("images/folder.png");
            fileImage = createImage("images/file.png");
        }
    }
    
    private Image createImage(String path)
    {
        // Looks the icon up in the plugin bundle by its path from the bundle root.
        final URL url = CloudUiPlugin.bundle().getEntry(path);
        final ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);
        return descriptor.createImage();
    }
    
    @Override
    public String getText( final Object element )
    {
        if( element instanceof JavaServiceFileSystem )
        {
            return "Files";
        }
        else if( element instanceof JavaServiceFolder || element instanceof JavaServiceFile )
        {
            return ( (ResourceFacade) element ).name();
        }
        
        return null;
    }
    
    @Override
    public Image getImage( final Object element ) 
    {
        if( element instanceof JavaServiceFolder )
        {
            return folderImage;
        }
        else if( element instanceof JavaServiceFile )
        {
            return fileImage;
        }
        
        return null;
    }

    @Override
    public void dispose() 
    {
        super.dispose();
        // Images hold operating-system resources that garbage collection does not free, so they
        // are released here. Every caller gets these same shared images, so no caller may dispose
        // of them.
        folderImage.dispose();
        fileImage.dispose();
    }
    
}
