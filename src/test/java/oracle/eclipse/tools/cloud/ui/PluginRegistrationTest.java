/*
 * Every class that the plug-in's and the core's plugin.xml name can be created by the registry.
 */
package oracle.eclipse.tools.cloud.ui;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Asks the extension registry to instantiate every class-valued attribute in the extensions of
 * this plug-in and of oracle.eclipse.tools.cloud, so a class named in plugin.xml that cannot be
 * loaded or constructed fails the test.
 */
@RunWith( WorkbenchRunner.class )
public class PluginRegistrationTest
{
    /**
     * Only attributes with these names are treated as naming a class; any other attribute is
     * skipped.
     */
    private static final Set<String> CLASS_ATTRIBUTES = Set.of( "class", "contentProvider", "labelProvider", "provider", "behaviourClass", "factoryclass" );

    @Test
    public void everyRegisteredClassIsCreated()
    {
        List<String> failures = new ArrayList<>();
        int created = 0;
        for ( String bundle : new String[] { CloudUiPlugin.PLUGIN_ID, "oracle.eclipse.tools.cloud" } )
        {
            for ( IExtension extension : Platform.getExtensionRegistry().getExtensions( bundle ) )
                created += create( extension.getConfigurationElements(), failures );
        }
        // Failures are gathered across all extensions and joined one per line, so one run reports
        // every broken class.
        assertTrue( String.join( "\n", failures ), failures.isEmpty() );
        // Keeps the test from passing vacuously when the registry yields few or no extensions, for
        // example under a wrong bundle id.
        assertTrue( created > 50 );
    }

    private static int create( IConfigurationElement[] elements, List<String> failures )
    {
        int created = 0;
        for ( IConfigurationElement element : elements )
        {
            for ( String attribute : element.getAttributeNames() )
            {
                if ( CLASS_ATTRIBUTES.contains( attribute ) )
                {
                    try
                    {
                        element.createExecutableExtension( attribute );
                        created++;
                    }
                    catch ( Throwable e )
                    {
                        // Catching Throwable also records linkage errors and exceptions thrown by
                        // constructors; the entry pairs the attribute's value with the error.
                        failures.add( element.getAttribute( attribute ) + ": " + e );
                    }
                }
            }
            // Nested elements may carry class attributes as well, so the count covers the whole
            // subtree.
            created += create( element.getChildren(), failures );
        }
        return created;
    }
}
