/*
 * Wraps a FileFacade as an Eclipse IStorage so its text can be opened in an editor. Contents come
 * straight from the facade's stream, the storage always reports itself writable, and it offers no
 * path or adapters.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import java.io.InputStream;

import oracle.eclipse.tools.cloud.java.FileFacade;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IPath;

/**
 * Storage for a cloud file. For xml, htm and html files the name is reported as
 * the SSE unmanaged model name so that the SSE (Structured Source Editor) picks
 * the correct content type.
 */
@SuppressWarnings( "unchecked" )
class CloudTextFileStorage implements IStorage
{
    /**
     * Contents under this name is assumed by SSE Content Type mechanism to be 
     * of the UNMANAGED_MODEL content type.
     */
    final static String SSE_UNMANAGED_MODEL = "org.eclipse.wst.sse.core.IModelManager.UNMANAGED_MODEL"; //$NON-NLS-1$

    /**
     * The single source for both the name and the content stream. It is set once in the
     * constructor and read on every call.
     */
    FileFacade file;
    
    
    /**
     * Constructor
     * @param f facade file stored on the file system
     */
    public CloudTextFileStorage( FileFacade f )
    {
        this.file = f;
    }
    
    
    public InputStream getContents()
    {
        // Each call returns whatever stream the facade hands back; the caller is responsible for
        // closing it.
        return file.content();
    }


    public IPath getFullPath()
    {
       // A cloud file has no workspace path, so callers must cope with null.
       return null; // Does nothing
    }


    @SuppressWarnings( "rawtypes" )
    public Object getAdapter( Class adapter )
    {
        // No adapters are offered; every request yields null.
        return null;
    }


    public String getName()
    {
        // The suffix checks are case-sensitive and need no dot: "index.html" and "datahtml" both
        // match, while "INDEX.HTML" keeps its own name.
        final boolean isSSEFileType = file.name().endsWith( "xml" ) || file.name().endsWith( "htm" ) || file.name().endsWith( "html" );
        return isSSEFileType ? SSE_UNMANAGED_MODEL : file.name();

    }


    public boolean isReadOnly()
    {
        // cloud storage file system is writable
        return false;
    }
}
