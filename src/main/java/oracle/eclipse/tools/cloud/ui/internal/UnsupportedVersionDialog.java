/*
 * Shows a modal warning with the system error icon beside a wrapping hyperlink text, and clicking
 * the link runs ShowCompatibilityMatrixActionHandler. Both static open methods build the dialog
 * and block in Dialog.open until it closes. The static initializer fills the text fields that
 * configureShell and createDialogArea read later.
 */
package oracle.eclipse.tools.cloud.ui.internal;

import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public final class UnsupportedVersionDialog extends Dialog
{
    @Text( "Not Compatible" )
    private static LocalizableText title;

    @Text( "This version of Oracle Cloud Tools is not compatible with your Cloud services. </a>" )
    private static LocalizableText message;

    @Text( "\nFor best experience with Oracle Cloud, please make sure that you are running the <a href=\"\">latest version of OEPE</a>." )
    private static LocalizableText message2;

    /**
     * The initializer must run before any instance reads title, message or message2, or their text
     * would be unset.
     */
    static
    {
        LocalizableText.init( UnsupportedVersionDialog.class );
    }

    public UnsupportedVersionDialog( final Shell parentShell )
    {
        super( parentShell );
    }

    public static void open( final Shell parentShell )
    {
        final UnsupportedVersionDialog dialog = new UnsupportedVersionDialog( parentShell );
        dialog.open(); 
    }

    public static void open( final ICloudProfile profile )
    {
        // Parents the dialog on the default display's active shell, which is null when no shell of
        // that display is active.
        open( Display.getDefault().getActiveShell() );
    }

    @Override
    protected void configureShell( Shell shell )
    {
        super.configureShell( shell );
        shell.setText( title.text() );
    }

    @Override
    protected Control createDialogArea( final Composite parent )
    {
        final Composite composite = (Composite) super.createDialogArea( parent );
        ( (GridLayout) composite.getLayout() ).numColumns = 2;

        final Image errorImage = getErrorImage( composite.getDisplay() );

        final Label errorImageControl = new Label( composite, SWT.NONE );
        errorImage.setBackground( errorImageControl.getBackground() );
        errorImageControl.setImage( errorImage );
        GridDataFactory.fillDefaults().align( SWT.CENTER, SWT.BEGINNING ).applyTo( errorImageControl );

        final Link errorMessageControl = new Link( composite, SWT.WRAP );
        // The Link widget turns the anchor element in the joined text into a clickable span.
        errorMessageControl.setText( message.format( "" ) + message2 );
        GridDataFactory.fillDefaults().align( SWT.FILL, SWT.BEGINNING ).grab( true, false )
                .hint( convertHorizontalDLUsToPixels( 300 ), SWT.DEFAULT ).applyTo( errorMessageControl );

        errorMessageControl.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( final SelectionEvent event )
            {
                // Any link selection opens the compatibility matrix.
                ShowCompatibilityMatrixActionHandler.run();
            }
        });

        return composite;
    }

    protected void createButtonsForButtonBar( final Composite parent )
    {
        // A single default OK button, so pressing Enter closes the dialog.
        createButton( parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true );
    }

    // Fetches the system error icon on the display's UI thread.
    private static Image getErrorImage( final Display display )
    {
        // A one-element array lets the anonymous Runnable hand its result back, since captured
        // locals must be final.
        final Image[] image = new Image[ 1 ];

        // syncExec blocks until run finishes on the UI thread; the returned system image belongs
        // to the display and is not disposed here.
        display.syncExec
        (
            new Runnable()
            {
                @Override
                public void run()
                {
                    image[ 0 ] = display.getSystemImage( SWT.ICON_ERROR );
                }
            }
        );

        return image[ 0 ];
    }

}
