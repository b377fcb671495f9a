/*
 * Tests whether a cloud profile's user, password and identity domain can connect. init enables the
 * action only when all three are set, and attaches one listener to the three properties that
 * recomputes this on every change. run calls the static validateConnection and shows a success
 * message when it returns an ok status. validateConnection runs the portal client's validation
 * under a progress dialog and turns exceptions into an error status. It reports a failure itself,
 * with an unsupported-version dialog or an error dialog.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import java.lang.reflect.InvocationTargetException;

import oracle.eclipse.tools.cloud.profile.CloudServiceClient;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.cloud.profile.OPCPortalServiceClient;
import oracle.eclipse.tools.cloud.ui.internal.UnsupportedVersionDialog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.platform.StatusBridge;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.swt.widgets.Display;

public class ValidateCloudConnectionActionHandler extends SapphireActionHandler
{
    Listener listener = null;
    
    @Override
    public void init( final SapphireAction action, final ActionHandlerDef def )
    {
        super.init( action, def );

        final ICloudProfile profile = (ICloudProfile) getPart().getModelElement();
        String userName = profile.getUser().content();
        String passwd = profile.getPassword().content();
        String idDomain = profile.getIdentityDomain().content();
        // The initial state is computed here because the listener reacts only to later changes.
        setEnabled(userName != null && passwd != null && idDomain != null);
        
        listener = new Listener() 
        {
            @Override
            public void handle( Event event )
            {
                String userName = profile.getUser().content();
                String passwd = profile.getPassword().content();
                String idDomain = profile.getIdentityDomain().content();
                ValidateCloudConnectionActionHandler.this.setEnabled(userName != null && passwd != null && idDomain != null);
            }
        };
        
        profile.getUser().attach(listener);
        profile.getPassword().attach(listener);
        profile.getIdentityDomain().attach(listener);
    }

    @Override
    protected Object run( Presentation context )
    {
        ICloudProfile profile = (ICloudProfile) context.part().getModelElement();
        Status sts = validateConnection( profile );
        
        if( ! sts.ok() )
        {
            // The failure has already been shown by validateConnection, so it is only returned
            // here.
            return sts;
        }

        MessageDialog.openInformation( Display.getDefault().getActiveShell(), "Success", "Oracle Cloud connection test succeeded." );
        return Status.createOkStatus();
    }

    public static Status validateConnection( final ICloudProfile profile )
    {
        // A one-element array lets the anonymous runnable pass its result out, since captured
        // locals cannot be reassigned.
        final Status[] ret = new Status[ 1 ];

        IRunnableWithProgress op = new IRunnableWithProgress()
        {
            @Override
            public void run( final IProgressMonitor monitor )
            {
                monitor.beginTask( "Connecting to Oracle Cloud...", 300 );
                
                final CloudServiceClient client = new OPCPortalServiceClient( profile );
                ret[ 0 ] = client.validate( monitor );
                monitor.worked( 100 );
                
                try
                {
                    // Keeps the progress dialog visible for about a second after validation; an
                    // interrupt just ends the wait early.
                    Thread.sleep( 1000 );
                }
                catch( InterruptedException e1 )
                {
                }
                
            }
        };

        try
        {
            // The dialog runs the work in a separate thread and cannot be cancelled; a failure of
            // the run becomes the error status reported below.
            new ProgressMonitorDialog( Display.getDefault().getActiveShell() ).run( true, false, op );
        }
        catch( Exception e )
        {
            // Unwraps InvocationTargetException so that the status carries the runnable's own
            // failure and not the dialog's wrapper.
            ret[ 0 ] = Status.createErrorStatus( e instanceof InvocationTargetException ? e.getCause() : e );
        }
        
        Status status = ret[ 0 ];

        if( ! status.ok() )
        {
            // The status type string selects the dedicated unsupported-version dialog over the
            // generic error dialog.
            if( "Oracle.Cloud.UnsupportedVersion".equals( status.type() ) )
            {
                UnsupportedVersionDialog.open( profile );
            }
            else
            {
                // The fully qualified name avoids a clash with the imported JFace MessageDialog;
                // StatusBridge converts the Sapphire status into an Eclipse IStatus for display.
                org.eclipse.wst.common.frameworks.internal.dialog.ui.MessageDialog.openError( Display.getDefault().getActiveShell(), "Error", "Connection validation failed.", StatusBridge.create( ret[ 0 ] ), IStatus.ERROR );
            }
        }
        
        return status;
    }
}
