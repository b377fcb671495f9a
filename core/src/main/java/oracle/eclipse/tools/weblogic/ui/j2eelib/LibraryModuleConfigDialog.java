/*
 * Asks for a shared library archive and the name and versions to deploy it under. The library
 * module is rebuilt on every edit and kept after the dialog closes; subclasses check it in
 * updateButtonEnablement.
 */
package oracle.eclipse.tools.weblogic.ui.j2eelib;

import java.io.File;

import oracle.eclipse.tools.weblogic.j2eelib.LibraryModule;
import oracle.eclipse.tools.weblogic.j2eelib.Version;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The module field starts as the one passed in. Each edit of any text field replaces it through
 * changed(), so after the dialog closes it holds whatever the fields last described.
 */
public class LibraryModuleConfigDialog extends TitleAreaDialog {
    private final boolean webOnly;
    private LibraryModule module;
    private Text archive;
    private Text name;
    private Text specVersion;
    private Text implVersion;

    /**
     * module, when given, fills the fields; webOnly limits the archive to .war files.
     */
    public LibraryModuleConfigDialog(Shell shell, LibraryModule module, boolean webOnly) {
        super(shell);
        this.module = module;
        this.webOnly = webOnly;
    }

    /**
     * Null while no archive is chosen.
     */
    public LibraryModule getLibraryModule() {
        return module;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText("Shared Library");
        setTitle("Shared Library");
        setMessage("Choose the library archive and the name and versions to deploy it under.");
        // Three columns: each label sits in its own column. The archive's text field takes one
        // column and the Browse button takes the third. The other text fields span two columns so
        // their right edges line up.
        Composite comp = new Composite((Composite) super.createDialogArea(parent), SWT.NONE);
        comp.setLayout(new GridLayout(3, false));
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        archive = field(comp, "Archive:", 1);
        Button browse = new Button(comp, SWT.PUSH);
        browse.setText("Browse...");
        browse.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog dlg = new FileDialog(getShell(), SWT.OPEN);
                dlg.setFilterExtensions(webOnly ? new String[] { "*.war" } : new String[] { "*.ear;*.war;*.jar" });
                // open() gives null when the user cancels, and then the field keeps its old text.
                // Setting the text fires the modify listener, which rebuilds the module.
                String path = dlg.open();
                if (path != null) {
                    archive.setText(path);
                }
            }
        });
        name = field(comp, "Name:", 2);
        specVersion = field(comp, "Specification version:", 2);
        implVersion = field(comp, "Implementation version:", 2);
        if (module != null) {
            archive.setText(module.getLocation().getPath());
            name.setText(module.getName());
            specVersion.setText(text(module.getSpecificationVersion()));
            implVersion.setText(text(module.getImplementationVersion()));
        }
        return comp;
    }

    /**
     * Every field built here calls changed() on each keystroke. Edits made while the dialog area
     * is still being built come before the buttons exist, which is why setOkButtonEnabled checks
     * for a missing OK button.
     */
    private Text field(Composite comp, String label, int span) {
        new Label(comp, SWT.NONE).setText(label);
        Text text = new Text(comp, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
        text.addModifyListener(e -> changed());
        return text;
    }

    /**
     * This and version() are inverses for blanks: a null version shows as an empty field, and a
     * blank or all-space field reads back as null.
     */
    private static String text(Version v) {
        return v == null ? "" : v.toString();
    }

    private static Version version(Text text) {
        String s = text.getText().trim();
        return s.isEmpty() ? null : new Version(s);
    }

    /**
     * The archive path is trimmed first, so a path of only spaces counts as empty. It then gives a
     * null module and a disabled OK button. Name and version text are read as they stand, blank
     * included.
     */
    private void changed() {
        String path = archive.getText().trim();
        module = path.isEmpty() ? null
            : new LibraryModule(new File(path), name.getText().trim(), version(specVersion), version(implVersion));
        updateButtonEnablement();
    }

    /**
     * JFace creates the button bar after the dialog area. This call sets OK's first state once the
     * button exists; the edits made while the dialog area was built found no OK button to change.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        updateButtonEnablement();
    }

    /**
     * OK needs an archive.
     */
    protected void updateButtonEnablement() {
        // Subclasses that add checks should keep this archive test, because their own code relies
        // on module being non-null.
        setOkButtonEnabled(module != null);
    }

    /**
     * Shown in the title area as an error; JFace clears it when given null.
     */
    protected void displayMessage(String message) {
        setErrorMessage(message);
    }

    protected void setOkButtonEnabled(boolean enabled) {
        Button ok = getButton(IDialogConstants.OK_ID);
        if (ok != null) {
            ok.setEnabled(enabled);
        }
    }
}
