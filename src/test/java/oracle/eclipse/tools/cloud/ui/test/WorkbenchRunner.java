/*
 * Runs a test class inside the workbench: boots the framework once per JVM on a thread of its own,
 * waits for the workbench window, then loads the class from the test fragment and runs each
 * method (with its befores and afters) on the UI thread, each from the workbench window active
 * (Ui.begin). Close, a surefire listener, closes the workbench when the run ends.
 */
package oracle.eclipse.tools.cloud.ui.test;

import java.lang.reflect.Method;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public final class WorkbenchRunner extends Runner
{
    /**
     * Holds Ui as loaded by the host bundle, not the copy on the test class path. It stays null
     * until a boot completes, so it doubles as the booted-once flag that Close also checks.
     */
    private static Class<?> ui;
    /**
     * Thread that runs the workbench application; Close joins it before shutting the framework
     * down.
     */
    private static Thread workbench;
    private final Runner delegate;

    public WorkbenchRunner( Class<?> testClass ) throws Exception
    {
        // Only the name of the JUnit-supplied class is used. The class is reloaded through the
        // bundle's class loader so the test and its references to Ui resolve inside the framework.
        Class<?> inside = boot().getClassLoader().loadClass( testClass.getName() );
        // Reflection is needed because ui comes from another class loader and cannot be cast to
        // the test-side Ui.
        Method sync = ui.getMethod( "sync", Runnable.class );
        Method begin = ui.getMethod( "begin" );
        delegate = new BlockJUnit4ClassRunner( inside )
        {
            @Override
            protected Statement methodBlock( FrameworkMethod method )
            {
                // super.methodBlock already wraps the test method with its @Before and @After
                // methods, so all of them run inside the Runnable below.
                Statement block = super.methodBlock( method );
                return new Statement()
                {
                    @Override
                    public void evaluate() throws Throwable
                    {
                        // One-slot array carries a throwable out of the lambda, which cannot
                        // assign a captured local; it is rethrown here so JUnit records the
                        // failure against this method.
                        Throwable[] failure = new Throwable[ 1 ];
                        sync.invoke( null, (Runnable) () -> {
                            try
                            {
                                // begin runs before the befores, so every setup step sees the
                                // workbench window active.
                                begin.invoke( null );
                                block.evaluate();
                            }
                            catch ( Throwable t )
                            {
                                failure[ 0 ] = t;
                            }
                        } );
                        if ( failure[ 0 ] != null )
                            throw failure[ 0 ];
                    }
                };
            }
        };
    }

    /**
     * Synchronized so runners built in parallel boot only once. ui is assigned only near the end,
     * so a boot that throws leaves it null and the next runner tries again.
     */
    private static synchronized Class<?> boot() throws Exception
    {
        if ( ui == null )
        {
            Launcher.setUp( true );
            BundleContext context = EclipseStarter.startup( new String[ 0 ], null );
            // EclipseStarter.run blocks until the application returns, so it gets a thread of its
            // own.
            workbench = new Thread( () -> {
                try
                {
                    EclipseStarter.run( null );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }, "workbench" );
            // Daemon, so a workbench that never closes cannot keep the JVM alive.
            workbench.setDaemon( true );
            workbench.start();
            Bundle host = null;
            // The loop keeps the last bundle with that name; if none matches, host stays null and
            // the loadClass call below throws NullPointerException.
            for ( Bundle b : context.getBundles() )
            {
                if ( b.getSymbolicName().equals( "oracle.eclipse.tools.cloud.ui" ) )
                    host = b;
            }
            ui = host.loadClass( Ui.class.getName() );
            ui.getMethod( "awaitWorkbench" ).invoke( null );
        }
        return ui;
    }

    @Override
    public Description getDescription()
    {
        return delegate.getDescription();
    }

    @Override
    public void run( RunNotifier notifier )
    {
        delegate.run( notifier );
    }

    public static final class Close extends RunListener
    {
        @Override
        public void testRunFinished( Result result ) throws Exception
        {
            if ( ui != null )
            {
                // The framework stops only once the application has returned.
                ui.getMethod( "closeWorkbench" ).invoke( null );
                // Waits at most 60000 ms (one minute) for the application to return, then shuts
                // down whether or not it has.
                workbench.join( 60000 );
                EclipseStarter.shutdown();
            }
        }
    }
}
