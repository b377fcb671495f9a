/*
 * Test helpers that run inside the workbench (loaded from the test fragment): the UI thread, the
 * workbench window, and driving the modal dialogs that a job opens.
 */
package oracle.eclipse.tools.cloud.ui.test;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import oracle.eclipse.tools.cloud.ui.profile.ActivateActionDelegate;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;
import org.eclipse.ui.navigator.CommonViewer;

public final class Ui
{
    /** Counts the tests begun, so that a wait for a shell ends with the test that began it. */
    private static int tests;

    public static void sync( Runnable runnable )
    {
        Display.getDefault().syncExec( runnable );
    }

    public static void awaitWorkbench() throws InterruptedException
    {
        long end = System.currentTimeMillis() + 180000;
        IWorkbenchWindow[] window = new IWorkbenchWindow[ 1 ];
        while ( window[ 0 ] == null )
        {
            if ( System.currentTimeMillis() > end )
                throw new IllegalStateException( "The workbench did not open a window." );
            Thread.sleep( 200 );
            if ( PlatformUI.isWorkbenchRunning() )
                sync( () -> window[ 0 ] = PlatformUI.getWorkbench().getActiveWorkbenchWindow() );
        }
    }

    public static void closeWorkbench()
    {
        if ( PlatformUI.isWorkbenchRunning() )
            sync( () -> PlatformUI.getWorkbench().close() );
    }

    /**
     * Run before each test: the waits for a shell of the tests before end, and the workbench window
     * is the active shell again (as a click in it makes it), whatever those tests left focused.
     */
    public static void begin()
    {
        tests++;
        focus( PlatformUI.getWorkbench().getWorkbenchWindows()[ 0 ].getShell() );
    }

    /** Makes the shell the active one and waits until it is. */
    public static void focus( Shell shell )
    {
        shell.forceActive();
        waitFor( () -> Display.getDefault().getActiveShell() == shell );
    }

    /**
     * Runs the action on the next shell that becomes active, such as a modal dialog that the test
     * then opens; if the action fails, the shell is closed so that the dialog returns.
     */
    public static void onNextShell( Consumer<Shell> action )
    {
        // The workbench window may become active again first, while the dialog is still opening.
        Shell before = Display.getDefault().getActiveShell();
        onShell( shell -> shell != before && Arrays.stream( PlatformUI.getWorkbench().getWorkbenchWindows() ).noneMatch( w -> w.getShell() == shell ), action );
    }

    /**
     * Runs the action on the first shell of that title, as onNextShell does; it need not be the active
     * one (without a window manager, the workbench window may be raised above an open dialog).
     */
    public static void onShell( String title, Consumer<Shell> action )
    {
        onShell( shell -> title.equals( shell.getText() ), action, true );
    }

    private static void onShell( Predicate<Shell> wanted, Consumer<Shell> action )
    {
        onShell( wanted, action, false );
    }

    private static void onShell( Predicate<Shell> wanted, Consumer<Shell> action, boolean anyShell )
    {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 30000;
        int test = tests;
        display.timerExec( 50, new Runnable()
        {
            public void run()
            {
                if ( test != tests )
                    return;
                Shell shell = display.getActiveShell();
                if ( anyShell && ( shell == null || !wanted.test( shell ) ) )
                    shell = Arrays.stream( display.getShells() ).filter( s -> s.isVisible() && wanted.test( s ) ).findFirst().orElse( shell );
                if ( shell == null || !wanted.test( shell ) || !shell.isVisible() )
                {
                    // A dialog the test did not expect is closed after a while, so the test fails
                    // instead of hanging.
                    if ( System.currentTimeMillis() > end && shell != null && shell.getParent() != null )
                        shell.close();
                    display.timerExec( 50, this );
                    return;
                }
                try
                {
                    action.accept( shell );
                }
                catch ( RuntimeException | AssertionError e )
                {
                    e.printStackTrace();
                    shell.close();
                }
            }
        } );
    }

    /** The text field that follows the visible label of that text (mnemonics and colon aside). */
    public static Text text( Composite root, String label )
    {
        Control[] children = root.getChildren();
        for ( int i = 0; i < children.length; i++ )
        {
            if ( children[ i ] instanceof Label l && l.isVisible() && plain( l.getText() ).equals( label ) )
                return find( children[ i + 1 ], Text.class, null );
        }
        for ( Control child : children )
        {
            if ( child instanceof Composite c && text( c, label ) != null )
                return text( c, label );
        }
        return null;
    }

    /** The drop-down list that follows the label of that text; select sets its entry of that text. */
    public static void select( Composite root, String label, String item )
    {
        Control[] children = root.getChildren();
        for ( int i = 0; i < children.length; i++ )
        {
            if ( children[ i ] instanceof Label l && plain( l.getText() ).equals( label ) )
            {
                Combo combo = find( children[ i + 1 ], Combo.class, null );
                combo.select( combo.indexOf( item ) );
                combo.notifyListeners( SWT.Selection, null );
                return;
            }
        }
        for ( Control child : children )
        {
            if ( child instanceof Composite c )
                select( c, label, item );
        }
    }

    public static Button button( Composite root, String text )
    {
        return find( root, Button.class, text );
    }

    /** Presses a push button or toggles a check box, as a click does, and lets the UI settle. */
    public static void click( Button button )
    {
        if ( ( button.getStyle() & SWT.CHECK ) != 0 )
            button.setSelection( !button.getSelection() );
        button.notifyListeners( SWT.Selection, null );
        settle();
    }

    /** Selects the element once the viewer shows it: the children of its parent may still be fetching. */
    public static void select( StructuredViewer viewer, Object element )
    {
        waitFor( () -> {
            viewer.setSelection( new StructuredSelection( element ) );
            return !viewer.getSelection().isEmpty();
        } );
    }

    /** Runs the UI work until the condition holds; fails after 20 seconds. */
    public static void waitFor( BooleanSupplier condition )
    {
        long end = System.currentTimeMillis() + 20000;
        while ( !condition.getAsBoolean() )
        {
            if ( System.currentTimeMillis() > end )
                throw new AssertionError( "Timed out waiting." );
            settle();
            try
            {
                Thread.sleep( 20 );
            }
            catch ( InterruptedException e )
            {
                throw new AssertionError( e );
            }
        }
    }

    /** Runs the UI work that is pending, such as a refresh posted by a model listener. */
    public static void settle()
    {
        while ( Display.getDefault().readAndDispatch() )
        {
        }
    }

    /** Runs the command on the part's current selection, with the part's shell as the active shell. */
    public static void command( IWorkbenchPart part, String id )
    {
        try
        {
            IHandlerService handlers = PlatformUI.getWorkbench().getService( IHandlerService.class );
            // The part's handlers are active once its window is active again after a dialog.
            focus( part.getSite().getShell() );
            IEvaluationContext context = handlers.createContextSnapshot( true );
            context.addVariable( ISources.ACTIVE_SHELL_NAME, part.getSite().getShell() );
            handlers.executeCommandInContext( new ParameterizedCommand(
                PlatformUI.getWorkbench().getService( ICommandService.class ).getCommand( id ), null ), null, context );
        }
        catch ( Exception e )
        {
            throw new AssertionError( e );
        }
        settle();
    }

    private static <T extends Control> T find( Control control, Class<T> type, String text )
    {
        if ( type.isInstance( control ) && ( text == null || plain( ( (Button) control ).getText() ).equals( text ) ) )
            return type.cast( control );
        if ( control instanceof Composite c )
        {
            for ( Control child : c.getChildren() )
            {
                T found = find( child, type, text );
                if ( found != null )
                    return found;
            }
        }
        return null;
    }

    private static String plain( String text )
    {
        return text.replace( "&", "" ).replaceAll( ":$", "" ).trim();
    }

    /** Runs the command on the workbench's current selection, as its menu entry does. */
    public static void command( String id )
    {
        try
        {
            PlatformUI.getWorkbench().getService( IHandlerService.class ).executeCommand( id, null );
        }
        catch ( Exception e )
        {
            throw new AssertionError( e );
        }
        settle();
    }

    /** Runs the Cloud view's Activate (or Deactivate, on a server) action on the node at that tree path. */
    public static void activate( CloudProfileView view, Object... path )
    {
        Action action = new Action() {};
        ActivateActionDelegate delegate = new ActivateActionDelegate();
        delegate.init( view );
        delegate.selectionChanged( action, new TreeSelection( new TreePath( path ) ) );
        delegate.run( action );
    }

    /**
     * Drags the elements onto the target of the viewer as its navigator does: the drop assistant
     * of that class it offers validates the drop and, when it accepts, handles it. True when both succeed.
     */
    public static boolean drop( CommonViewer viewer, Object target, Class<?> assistant, Object... dragged ) throws Exception
    {
        TreeSelection selection = new TreeSelection( Arrays.stream( dragged ).map( d -> new TreePath( new Object[] { d } ) ).toArray( TreePath[]::new ) );
        LocalSelectionTransfer.getTransfer().setSelection( selection );
        TransferData type = LocalSelectionTransfer.getTransfer().getSupportedTypes()[ 0 ];
        CommonDropAdapterAssistant found = Arrays.stream( viewer.getNavigatorContentService().getDnDService()
            .findCommonDropAdapterAssistants( target, type ) ).filter( assistant::isInstance ).findFirst().get();
        if ( !found.validateDrop( target, DND.DROP_COPY, type ).isOK() )
            return false;
        Constructor<?> dnd = DropTargetEvent.class.getConstructors()[ 0 ].getParameterTypes()[ 0 ].getDeclaredConstructor();
        dnd.setAccessible( true );
        Event e = (Event) dnd.newInstance();
        e.widget = viewer.getControl();
        DropTargetEvent event = (DropTargetEvent) DropTargetEvent.class.getConstructors()[ 0 ].newInstance( e );
        event.data = selection;
        return found.handleDrop( new CommonDropAdapter( viewer.getNavigatorContentService(), viewer ), event, target ).isOK();
    }
}
