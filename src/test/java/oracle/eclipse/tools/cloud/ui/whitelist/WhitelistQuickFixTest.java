/*
 * The whitelist quick fix: a descriptor problem marker offers "Add <tag> tag to <file>", which adds
 * the tag; a descriptor that gets its tag by hand loses its marker.
 */
package oracle.eclipse.tools.cloud.ui.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( WorkbenchRunner.class )
public class WhitelistQuickFixTest
{
    /**
     * The root element is empty, so a quick fix has to insert the missing tag as its only child,
     * indented four spaces as the first test asserts.
     */
    private static final String DESCRIPTOR = "<weblogic-web-app>\n</weblogic-web-app>\n";
    private IProject project;
    private IFile file;

    @Before
    public void makeDescriptor() throws Exception
    {
        // Every test creates the project "shop" and @After deletes it, so a failed delete makes
        // the next create of the same name fail.
        project = ResourcesPlugin.getWorkspace().getRoot().getProject( "shop" );
        project.create( null );
        project.open( null );
        project.getFolder( "WEB-INF" ).create( true, true, null );
        file = project.getFile( "WEB-INF/weblogic.xml" );
        file.create( new ByteArrayInputStream( DESCRIPTOR.getBytes( StandardCharsets.UTF_8 ) ), true, null );
    }

    @After
    public void deleteProject() throws Exception
    {
        project.delete( true, null );
    }

    @Test
    public void quickFixAddsTheMissingTag() throws Exception
    {
        // The marker is made by hand rather than by a builder, so this test covers only the
        // resolution lookup, the edit and the marker's removal.
        IMarker marker = marker( "context-root" );
        IMarkerResolution[] fixes = IDE.getMarkerHelpRegistry().getResolutions( marker );
        assertEquals( 1, fixes.length );
        // The label comes from the marker's missingTag attribute and the file's name.
        assertEquals( "Add context-root tag to weblogic.xml", fixes[ 0 ].getLabel() );

        fixes[ 0 ].run( marker );
        assertEquals( "<weblogic-web-app>\n    <context-root/>\n</weblogic-web-app>\n", new String( file.readAllBytes(), StandardCharsets.UTF_8 ) );
        assertFalse( marker.exists() );
    }

    @Test
    public void descriptorFixedByHandLosesItsMarker() throws Exception
    {
        IMarker fixed = marker( "context-root" );
        IMarker open = marker( "session-descriptor" );
        // "\n</" occurs once in DESCRIPTOR, so the content becomes
        // "<weblogic-web-app><context-root>/shop</context-root>\n</weblogic-web-app>\n". Only the
        // context-root tag gets added.
        file.setContents( new ByteArrayInputStream( DESCRIPTOR.replace( "\n</", "<context-root>/shop</context-root>\n</" ).getBytes( StandardCharsets.UTF_8 ) ), true, true, null );
        Ui.waitFor( () -> !fixed.exists() );
        // The session-descriptor marker must survive, which shows that only markers whose tag is
        // now present are removed.
        assertTrue( open.exists() );
    }

    /**
     * Creates a marker of the whitelist descriptorProblem type; its missingTag attribute names the
     * tag the resolution is expected to add.
     */
    private IMarker marker( String tag ) throws Exception
    {
        IMarker marker = file.createMarker( "oracle.eclipse.tools.whitelist.descriptorProblem" );
        marker.setAttribute( "missingTag", tag );
        marker.setAttribute( IMarker.MESSAGE, "The descriptor has no " + tag + " tag" );
        return marker;
    }
}
