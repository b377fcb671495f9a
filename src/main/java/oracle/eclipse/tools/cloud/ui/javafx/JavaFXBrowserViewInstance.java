/*
 * A workbench browser that shows pages in a JavaFX WebView. No bridge that embeds JavaFX in SWT is
 * available, so the WebView lives in a JavaFX window (Stage) of its own, made on the first openURL
 * (on the UI thread, which JavaFX then shares).
 * Registered AutoLoginHandlers fill a page once it has loaded, and may take over navigation to the
 * addresses they claim. Everything that touches the window or the engine runs on the JavaFX thread.
 */
package oracle.eclipse.tools.cloud.ui.javafx;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import oracle.eclipse.tools.cloud.ui.AutoLoginHandler;
import oracle.eclipse.tools.cloud.ui.AutoLoginSupport;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.browser.InternalBrowserInstance;

public class JavaFXBrowserViewInstance extends InternalBrowserInstance implements AutoLoginSupport {

    private final List<AutoLoginHandler> handlers = new CopyOnWriteArrayList<AutoLoginHandler>();
    private Stage stage;
    private WebEngine engine;

    public JavaFXBrowserViewInstance( String id, int style, String name, String tooltip ) {
        super( id, style, name, tooltip );
    }

    public void addAutoLoginHandler( AutoLoginHandler handler ) {
        if( !handlers.contains( handler ) ) {
            handlers.add( handler );
        }
    }

    public void removeAutoLoginHandler( AutoLoginHandler handler ) {
        handlers.remove( handler );
    }

    @Override
    public void openURL( URL url ) {
        final String location = url.toExternalForm();
        // The JavaFX toolkit starts once per JVM and must outlive its last window.
        Platform.setImplicitExit( false );
        try {
            shareEventThread();
            Platform.startup( () -> show( location ) );
            // ... and ends with the workbench.
            PlatformUI.getWorkbench().addWorkbenchListener( new IWorkbenchListener() {
                public boolean preShutdown( IWorkbench workbench, boolean forced ) {
                    return true;
                }

                public void postShutdown( IWorkbench workbench ) {
                    Platform.exit();
                }
            } );
        } catch( IllegalStateException alreadyStarted ) {
            Platform.runLater( () -> show( location ) );
        }
    }

    /**
     * JavaFX runs on the SWT thread, in SWT's event loop, as its SWT bridge sets it up: two event
     * loops on two threads hang. On GTK its event handler passes other windows' events on to SWT's.
     */
    private static void shareEventThread() {
        try {
            Field eventProc = Display.class.getDeclaredField( "eventProc" );
            eventProc.setAccessible( true );
            System.setProperty( "javafx.embed.eventProc", String.valueOf( eventProc.getLong( Display.getCurrent() ) ) );
        } catch( ReflectiveOperationException notGtk ) {
            // Only SWT on GTK has an event handler to pass on to.
        }
        System.setProperty( "javafx.embed.isEventThread", "true" );
    }

    private void show( String location ) {
        if( stage == null ) {
            WebView view = new WebView();
            engine = view.getEngine();
            // The first handler that fills the loaded page ends the round.
            engine.getLoadWorker().stateProperty().addListener( ( o, oldState, state ) -> {
                if( state == Worker.State.SUCCEEDED ) {
                    for( AutoLoginHandler h : handlers ) {
                        if( h.doLogin( engine ) ) {
                            break;
                        }
                    }
                }
            } );
            engine.locationProperty().addListener( ( o, oldLoc, newLoc ) -> {
                for( AutoLoginHandler h : handlers ) {
                    if( h.canHandleUrl( engine, oldLoc, newLoc ) ) {
                        h.handleUrl( engine, oldLoc, newLoc );
                        break;
                    }
                }
            } );
            stage = new Stage();
            stage.setScene( new Scene( view, 1024, 768 ) );
            stage.setOnHidden( e -> stage = null );
        }
        stage.setTitle( name != null ? name : location );
        engine.load( location );
        stage.show();
        stage.toFront();
    }

    @Override
    public boolean close() {
        Platform.runLater( () -> {
            if( stage != null ) {
                stage.close();
            }
        } );
        return true;
    }
}
