/*
 * Opens a cloud file selected in a navigator. For files whose content type is text, it wraps the
 * file in a CloudTextFileStorage and CloudTextFileInput. Encrypted storage objects get a key pair
 * first, and the contents are fetched once so key errors appear before the editor opens. An editor
 * already showing the same path is reused; otherwise a new editor is opened, with a part listener
 * and a command listener that write the document back to the cloud file. Other files go through a
 * Save As dialog and a UI job that copies them into a workspace folder. Manifest objects are
 * refused with a warning.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.java.ConflictResolver;
import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;
import oracle.eclipse.tools.cloud.storage.ManifestObject;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.storage.StorageObject;
import oracle.eclipse.tools.cloud.ui.storage.ConfigKeyPairsDialog;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.sapphire.modeling.Path;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.EditorRegistry;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Command handler whose static openCloudFile, getEditorInput and getCloudFile can also be called
 * without going through execute.
 */
public class JavaServiceFileSystemOpenActionHandler extends AbstractHandler {

  /**
   * Editor id used when no registered editor and no system external editor is found.
   */
  static final String DEFAULT_TEXT_EDITOR = "org.eclipse.ui.DefaultTextEditor";

  /**
   * Acts only on the first element of a structured selection. A ManifestObject is tested before
   * the general FileFacade path, so manifests never reach openCloudFile; other elements and empty
   * selections are ignored.
   */
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    final ISelection selection = HandlerUtil.getCurrentSelection(event);

    if (selection instanceof IStructuredSelection) {
      final StructuredSelection ts = (StructuredSelection) selection;
      final Object element = ts.getFirstElement();

      if (element instanceof FileFacade) {
        if (element instanceof ManifestObject) {
          final CommonNavigator navigator = (CommonNavigator) HandlerUtil.getActivePart(event);
          openStorageObjectManifestDialog(navigator, (ManifestObject) element);
        }
        else {
          openCloudFile((FileFacade) element);
        }
      }
    }
    // always return null according to specification
    return null;
  }

  /**
   * Only shows a warning on the active shell, so manifest objects are never opened for editing.
   */
  public static void openStorageObjectManifestDialog(CommonNavigator navigator, ManifestObject objManifest) {
    MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning", "Manifest objects cannot be opened for editing.");
  }

  /**
   * Collects the content types matching the file name and returns the id of the first editor
   * registered for the first such type that has any editor. Returns null when no content type has
   * an editor.
   */
  private static String findEditorIdFor(final String fileName) {
    String foundEditor = null;

    final EditorRegistry registry = (EditorRegistry) WorkbenchPlugin.getDefault().getEditorRegistry();
    final IContentType[] contentTypes = Platform.getContentTypeManager().findContentTypesFor(fileName);
    for (int i = 0; i < contentTypes.length; i++) {
      final IEditorDescriptor[] array = registry.getEditorsForContentType(contentTypes[i]);
      for (int j = 0; j < array.length; j++) {
        final IEditorDescriptor editor = array[j];
        foundEditor = editor.getId();
        // The break leaves the inner loop after the first descriptor, so only the first editor of
        // each content type is ever considered.
        break;
      }
      if (foundEditor != null) {
        break;
      }
    }

    return foundEditor;
  }

  public static void openCloudFile(final FileFacade file) {
    // Only names whose content type is a kind of the runtime's base text type
    // (org.eclipse.core.runtime.text) take the editor path. A name with no known content type
    // gives null and goes to the Save As branch.
    final IContentType supportedContentType = Platform.getContentTypeManager().getContentType(Platform.PI_RUNTIME + '.' + "text");
    final IContentType contentType = Platform.getContentTypeManager().findContentTypeFor(file.name());
    if (contentType != null && contentType.isKindOf(supportedContentType)) {
      // One storage instance serves both the pre-fetch below and the editor input.
      final CloudTextFileStorage storage = new CloudTextFileStorage(file);

      if (file instanceof StorageObject) {
        final StorageObject obj = (StorageObject) file;
        // An encrypted object asks for a key pair up front when there is no default config or its
        // private key has no content. Cancelling the dialog ends the open with nothing else done.
        if (obj.isEncrypted()) {
          final StorageContainer container = obj.container();
          final IKeyPairConfig cfg = container.getStorageService().getDefaultKeyPairConfig(obj.getPath());
          if (cfg == null || cfg.getPrivateKey().content() == null) {
            final boolean ret = ConfigKeyPairsDialog.openDecryptionKeyPairDialog("Specify a RSA key pair", container.getStorageService(), obj.getPath());
            if (!ret) {
              return;
            }
          }
        }
      }

      try {
        // Fetches the contents once and discards them, so a key problem shows up here rather than
        // inside the editor. Failures other than one caused by a SecurityConfigException are
        // swallowed, and the editor still opens.
        storage.getContents();
      }
      catch (final Exception e) {
        if (file instanceof StorageObject && e.getCause() != null && e.getCause() instanceof StorageServiceDesc.SecurityConfigException) {
          final StorageObject obj = (StorageObject) file;
          final StorageContainer container = obj.container();
          // The exception message becomes the dialog prompt. After the user supplies keys, the
          // object is downloaded once more directly; a second failure shows an error and stops.
          final boolean ret = ConfigKeyPairsDialog.openDecryptionKeyPairDialog(e.getMessage(), container.getStorageService(), obj.getPath());
          if (!ret) {
            return;
          }
          else {
            // try downloading again
            try {
              obj.content();
            }
            catch (final Exception e2) {
              final IStatus status = CloudPlugin.createErrorStatus(e2.getMessage(), e2);
              ErrorDialog.openError(Display.getDefault().getActiveShell(), "Error", "Unable to download object", status);
              return;
            }
          }
        }
      }

      // Replaced below by a FileStoreEditorInput over a temporary copy when an external editor is
      // chosen.
      IEditorInput editorInput = new CloudTextFileInput(storage);
      final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      final IWorkbenchPage page = window.getActivePage();
      try {
        // If an open editor already shows a CloudTextFileInput with the same path, that editor is
        // activated and the method returns. The key-pair cache cleanup at the end is also skipped
        // in that case.
        for (final IEditorReference ref: page.getEditorReferences()) {
          final IEditorInput in = ref.getEditorInput();
          if (in instanceof CloudTextFileInput) {
            final CloudTextFileInput sin = (CloudTextFileInput) in;
            if (sin.getCloudFile().path().equals(file.path())) {
              page.activate(ref.getEditor(false));
              return;
            }
          }
        }
        // When no editor id is found, the system external editor is tried; if it exists, the
        // content is copied to a temporary local file for it. With no external editor either, the
        // default text editor opens the cloud input.
        String foundEditor = findEditorIdFor(file.name());
        if (foundEditor == null) {
          final EditorRegistry registry = (EditorRegistry) WorkbenchPlugin.getDefault().getEditorRegistry();
          if (registry.isSystemExternalEditorAvailable(file.name())) {
            final IEditorDescriptor editorDesc = registry.findEditor(IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID);
            if (editorDesc != null) {
              foundEditor = editorDesc.getId();
            }
          }
          // create a temp file
          if (foundEditor != null) {
            try {
              final String name = file.name();
              final int lastdot = name.lastIndexOf('.');
              // Example: for report.txt, lastdot is 6, prefix is report and suffix is .txt, giving
              // a temporary name such as report-temp-123.txt.
              final String prefix = name.substring(0, lastdot);
              final String suffix = name.substring(lastdot);
              final File tempFile = File.createTempFile(prefix + "-temp-", suffix);
              // The copy is deleted when the JVM exits, not when the editor closes.
              tempFile.deleteOnExit();
              assert tempFile.exists() && tempFile.canWrite();
              // try-with-resources closes both streams even when the copy throws.
              try (InputStream in = file.content(); FileOutputStream out = new FileOutputStream(tempFile.getPath())) {
                IOUtils.copy(in, out);
              }
              final IFileStore fileStore = EFS.getLocalFileSystem().getStore(tempFile.toURI());
              editorInput = new FileStoreEditorInput(fileStore);
            }
            catch (final FileNotFoundException e) {
              e.printStackTrace();
            }
            catch (final IOException e) {
              e.printStackTrace();
            }
          }
          else {
            foundEditor = DEFAULT_TEXT_EDITOR;
          }
        }
        final IEditorPart textEditor = page.openEditor(editorInput, foundEditor);
        // One listener per opened editor. It reacts only when this editor closes, and then it
        // removes itself so listeners do not pile up on the page.
        page.addPartListener(new IPartListener() {

          @Override
          public void partOpened(final IWorkbenchPart part) {
          }

          @Override
          public void partDeactivated(final IWorkbenchPart part) {
          }

          @Override
          public void partClosed(final IWorkbenchPart part) {
            if (part == textEditor) {
              ITextEditor te = null;
              if (part instanceof ITextEditor) {
                te = (ITextEditor) part;
              }
              else {
                te = part.getAdapter(ITextEditor.class);
              }
              // On close, if the editor reports no unsaved changes, the document text is encoded
              // as UTF-8 and written to the cloud file. The cast expects the editor input to be a
              // CloudTextFileInput.
              if (te != null && !te.isDirty()) {
                final CloudTextFileInput ci = (CloudTextFileInput) textEditor.getEditorInput();
                final IDocument doc = te.getDocumentProvider().getDocument(ci);
                ci.getCloudFile().write(new ByteArrayInputStream(doc.get().getBytes(StandardCharsets.UTF_8)));
              }
              page.removePartListener(this);
            }
          }

          @Override
          public void partBroughtToTop(final IWorkbenchPart part) {
          }

          @Override
          public void partActivated(final IWorkbenchPart part) {
          }
        });

        final ICommandService commandService = PlatformUI.getWorkbench().getAdapter(ICommandService.class);
        // Forwards saves to the cloud: preExecute records the active editor, and
        // postExecuteSuccess acts only when that recorded editor is the one opened here.
        commandService.addExecutionListener(new IExecutionListener() {
          IEditorPart editor = null;

          @Override
          public void preExecute(final String commandId, final ExecutionEvent event) {
            // Captured before the command runs, because the active editor may have changed by the
            // time postExecuteSuccess fires.
            editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
          }

          @Override
          public void postExecuteSuccess(final String commandId, final Object returnValue) {
            if (editor == textEditor) {
              // The close command only detaches this listener; any write on close is left to the
              // part listener.
              if (commandId.equals("org.eclipse.ui.file.close")) {
                commandService.removeExecutionListener(this);
              }
              else if (commandId.equals("org.eclipse.ui.file.save") || commandId.equals("org.eclipse.ui.file.saveAll")) {
                final CloudTextFileInput ci = (CloudTextFileInput) editor.getEditorInput();
                ITextEditor te = null;
                if (editor instanceof ITextEditor) {
                  te = (ITextEditor) editor;
                }
                else {
                  te = editor.getAdapter(ITextEditor.class);
                }
                if (te != null) {
                  final IDocument doc = te.getDocumentProvider().getDocument(ci);
                  ci.getCloudFile().write(new ByteArrayInputStream(doc.get().getBytes(StandardCharsets.UTF_8)));
                }
                else {
                  MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "Saving to Oracle Cloud is not supported by this Editor.\n"
                      + "Please use Save As to save the file to a local directory and upload to Cloud.");
                }
              }
            }
          }

          @Override
          public void postExecuteFailure(final String commandId, final ExecutionException exception) {
          }

          @Override
          public void notHandled(final String commandId, final NotHandledException exception) {
          }
        });
      }
      catch (final PartInitException e) {
        e.printStackTrace();
      }
      // Runs after every new editor opens, and also after a PartInitException. It drops the key
      // pairs cached under the container's name.
      if (file instanceof StorageObject) {
        // after this editor is opened, we will remove the cached keypairs
        final StorageObject obj = (StorageObject) file;
        final StorageContainer container = obj.container();
        container.getStorageService().removeKeyPairsFromCache(container.name());
      }
    }
    else {
      // Show user Save As dialog
      final SaveAsDialog dialog = new SaveAsDialog(Display.getDefault().getActiveShell());

      // Keeps only the last '/'-separated segment, so a/b/c.bin becomes c.bin. A name whose only
      // slash is at index 0 is left whole, since n must be above zero.
      String originName = file.name();
      final int n = originName.lastIndexOf('/');
      if (n > 0) {
        originName = originName.substring(n + 1);
      }

      dialog.setOriginalName(originName);
      // create() must come before getShell(), because the JFace dialog has no shell until it is
      // created.
      dialog.create();
      dialog.getShell().setText("Save As");
      dialog.setMessage("Save to local folder");
      if (dialog.open() == Window.OK) {
        final IPath path = dialog.getResult();
        // The copy runs as a UIJob on the UI thread, after the dialog has closed.
        final UIJob job = new UIJob("Copying file") {

          @Override
          public IStatus runInUIThread(final IProgressMonitor monitor) {
            // Find the folder of the chosen path in the workspace and copy the file into it
            final IPath folder = path.removeLastSegments(1);
            final IResource container = ResourcesPlugin.getWorkspace().getRoot().findMember(folder);
            final IAdapterManager adapterManager = Platform.getAdapterManager();
            // The folder resource is adapted to a FolderFacade. When no adapter exists, nothing is
            // copied and the job still reports OK.
            final FolderFacade destination = (FolderFacade) adapterManager.getAdapter(container, ResourceFacade.class);
            if (destination != null) {
              file.copy(destination, new ConflictResolver() {

                @Override
                public Resolution resolve(final Path path) {
                  // A conflicting file at the destination is always overwritten without asking.
                  return Resolution.OVERWRITE;
                }
              }, monitor);
              try {
                // Opens the copy in its default editor when it exists. Any failure here is logged,
                // not shown to the user.
                final IFile copiedFile = (IFile) ResourcesPlugin.getWorkspace().getRoot().findMember(path);
                if (copiedFile.exists()) {
                  IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), copiedFile, true);
                }
              }
              catch (final Exception e) {
                CloudPlugin.log(e);
              }
            }
            return Status.OK_STATUS;
          }
        };
        job.schedule();
      }
    }
  }

  /**
   * Builds the same kind of input that openCloudFile uses, without fetching contents or opening an
   * editor.
   */
  public static IEditorInput getEditorInput(final FileFacade file) {
    final CloudTextFileStorage storage = new CloudTextFileStorage(file);
    return new CloudTextFileInput(storage);
  }

  /**
   * Reverse of getEditorInput. Returns null for inputs not backed by a cloud file, such as the
   * temporary-file input.
   */
  public static FileFacade getCloudFile(final IEditorInput editorInput) {
    if (editorInput instanceof CloudTextFileInput) {
      final CloudTextFileInput sin = (CloudTextFileInput) editorInput;
      return sin.getCloudFile();
    }
    return null;
  }

}
