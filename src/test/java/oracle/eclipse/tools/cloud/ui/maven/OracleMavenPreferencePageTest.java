/*
 * The Oracle Maven preference page on a settings folder of the test (user.home points at it): OK
 * makes the chosen Maven the default external runtime and writes the maven.oracle.com server with
 * the password encrypted by Maven's settings security; reopened, the page offers that Maven, and a
 * second OK reads the entry back and does not write it twice.
 */
package oracle.eclipse.tools.cloud.ui.maven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.sonatype.plexus.components.cipher.DefaultPlexusCipher;

@RunWith( WorkbenchRunner.class )
public class OracleMavenPreferencePageTest
{
    /**
     * The real user.home, restored after the test.
     */
    private String home;
    private Path m2;

    @Before
    public void settingsFolder() throws Exception
    {
        // user.home is pointed at a new temporary folder, so the page reads and writes a .m2 of
        // the test and not the real one.
        home = System.getProperty( "user.home" );
        Path folder = Files.createTempDirectory( "home" );
        System.setProperty( "user.home", folder.toString() );
        m2 = Files.createDirectories( folder.resolve( ".m2" ) );
        // A settings file with an empty servers section, for the page to add its entry to.
        Files.writeString( m2.resolve( "settings.xml" ), "<settings>\n  <servers>\n  </servers>\n</settings>\n" );
    }

    @After
    public void restoreHome()
    {
        System.setProperty( "user.home", home );
    }

    @Test
    public void okWritesTheEncryptedServerEntryOnce() throws Exception
    {
        // An empty folder serves as the Maven installation; the page accepts it, as isValid shows.
        Path maven = Files.createDirectories( m2.getParent().resolve( "apache-maven" ) );
        Shell shell = new Shell();
        OracleMavenPreferencePage page = page( shell );
        Ui.text( shell, "Maven installation" ).setText( maven.toString() );
        Ui.text( shell, "User name" ).setText( "bob" );
        Ui.text( shell, "Password" ).setText( "s3cret" );
        // Lets the page handle the text events before validity is checked.
        Ui.settle();
        assertTrue( page.isValid() );
        page.performOk();
        shell.dispose();

        String settings = Files.readString( m2.resolve( "settings.xml" ) );
        Matcher password = Pattern.compile( "<password>(.*)</password>" ).matcher( settings );
        assertTrue( password.find() );
        Matcher master = Pattern.compile( "<master>(.*)</master>" ).matcher( Files.readString( m2.resolve( "settings-security.xml" ) ) );
        assertTrue( master.find() );
        DefaultPlexusCipher cipher = new DefaultPlexusCipher();
        // Maven's settings security: the master password is decrypted with the fixed key
        // settings.security, and the server password is decrypted with that master; the result
        // must be the typed s3cret.
        assertEquals( "s3cret", cipher.decryptDecorated( password.group( 1 ), cipher.decryptDecorated( master.group( 1 ), "settings.security" ) ) );
        assertTrue( settings.contains( "<username>bob</username>" ) );
        // OK also sets m2e's default external runtime to the chosen folder.
        assertEquals( maven.toString(), InstanceScope.INSTANCE.getNode( "org.eclipse.m2e.core" ).get( "defaultRuntime", null ) );

        shell = new Shell();
        page = page( shell );
        assertEquals( "bob", Ui.text( shell, "User name" ).getText() );
        // On reopening, the saved Maven shows as the field's message, not as its text.
        assertEquals( maven.toString(), Ui.text( shell, "Maven installation" ).getMessage() );
        assertTrue( page.isValid() );
        page.performOk();
        shell.dispose();
        // The second OK leaves settings.xml byte for byte as it was, so the entry is not written
        // twice.
        assertEquals( settings, Files.readString( m2.resolve( "settings.xml" ) ) );
    }

    private static OracleMavenPreferencePage page( Shell shell )
    {
        // Set up as the preference dialog would: init before createControl; the shell is opened so
        // the controls are shown.
        OracleMavenPreferencePage page = new OracleMavenPreferencePage();
        page.init( PlatformUI.getWorkbench() );
        page.createControl( shell );
        shell.open();
        return page;
    }
}
