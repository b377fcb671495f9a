/*
 * Starts the Eclipse IDE workbench with the cloud tooling installed: Equinox on every bundle of the
 * build's runtime class path (target/bundles.txt), plus this bundle, on the workspace
 * target/workspace (kept between starts) or, for the tests, a fresh one, with the
 * local cloud (stubs' LocalCloud) running beside it and named by the setting CLOUD_URL. Jars
 * without an OSGi manifest are wrapped into generated bundles that export their packages. main is
 * the start command; the test runner calls startup and run on a thread of its own.
 */
package oracle.eclipse.tools.cloud.ui.test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import oracle.eclipse.tools.cloud.stubs.LocalCloud;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

public final class Launcher
{
    public static void main( String[] args ) throws Exception
    {
        setUp( false );
        EclipseStarter.startup( args, null );
        EclipseStarter.run( null );
        EclipseStarter.shutdown();
        System.exit( 0 );
    }

    /**
     * Sets the framework's properties and the bundles to install; the test fragment joins when
     * tests is true.
     */
    static void setUp( boolean tests ) throws IOException
    {
        Path area = Files.createTempDirectory( "cloud-ide" );
        // The local cloud: for the start, the sample account (copied once into target/local-cloud,
        // unless the setting names another folder); for the tests, an empty folder.
        Path cloud = tests ? area.resolve( "cloud" ) : Paths.get( System.getProperty( LocalCloud.FOLDER, "target/local-cloud" ) );
        if ( !tests && !Files.exists( cloud ) )
        {
            Path sample = Paths.get( "../stubs/sample-cloud" );
            try ( Stream<Path> files = Files.walk( sample ) )
            {
                for ( Path p : (Iterable<Path>) files::iterator )
                    Files.copy( p, cloud.resolve( sample.relativize( p ).toString() ) );
            }
        }
        System.setProperty( LocalCloud.FOLDER, cloud.toString() );
        System.setProperty( "oracle.eclipse.tools.cloud.url", LocalCloud.start().url() );
        Map<String, String> props = new HashMap<>();
        props.put( "osgi.install.area", area.resolve( "install" ).toUri().toString() );
        props.put( "osgi.configuration.area", area.resolve( "configuration" ).toUri().toString() );
        props.put( "osgi.instance.area", ( tests ? area.resolve( "workspace" ) : Paths.get( "target/workspace" ).toAbsolutePath() ).toUri().toString() );
        props.put( "osgi.user.area", area.resolve( "user" ).toUri().toString() );
        props.put( "osgi.clean", "true" );
        props.put( "eclipse.application", "org.eclipse.ui.ide.workbench" );
        props.put( "eclipse.consoleLog", "true" );
        props.put( "osgi.noShutdown", "true" );
        props.put( "osgi.parentClassloader", "app" );
        props.put( "org.osgi.framework.bootdelegation", "org.junit,org.junit.*,junit.*,org.hamcrest,org.hamcrest.*" );
        props.put( "osgi.compatibility.bootdelegation", "false" );
        props.put( "osgi.bundles.defaultStartLevel", "4" );
        props.put( "org.osgi.framework.system.capabilities.extra",
                   "osgi.extender;osgi.extender=\"osgi.serviceloader.processor\";version:Version=\"1.0\","
                   + "osgi.extender;osgi.extender=\"osgi.serviceloader.registrar\";version:Version=\"1.0\"" );

        List<Path> paths = new ArrayList<>();
        for ( String entry : Files.readString( Paths.get( "target/bundles.txt" ) ).trim().split( File.pathSeparator ) )
            paths.add( Paths.get( entry ) );
        paths.add( Paths.get( "target/classes" ) );
        if ( tests )
            paths.add( Paths.get( "target/test-classes" ) );

        // JavaFX's jars make one bundle: a native library binds to the class loader that loads it
        // (javafx-graphics' loader), which must also be the one of the classes declaring its methods.
        List<Path> javafx = paths.stream().filter( p -> p.getFileName().toString().startsWith( "javafx-" ) ).toList();
        if ( !javafx.isEmpty() )
        {
            paths.removeAll( javafx );
            paths.add( wrap( javafx, area.resolve( "wrapped" ) ) );
        }
        Set<String> names = new HashSet<>();
        names.add( "org.eclipse.osgi" );
        StringBuilder bundles = new StringBuilder();
        for ( Path path : paths )
        {
            Manifest manifest = manifest( path );
            String name = manifest == null ? null : manifest.getMainAttributes().getValue( "Bundle-SymbolicName" );
            if ( name == null )
            {
                path = wrap( List.of( path ), area.resolve( "wrapped" ) );
                // A jar without classes, such as a platform artifact's main jar, is left out.
                if ( path == null )
                    continue;
                name = manifest( path ).getMainAttributes().getValue( "Bundle-SymbolicName" );
            }
            name = name.split( ";" )[ 0 ].trim();
            // The first bundle of a name wins.
            if ( !names.add( name ) )
                continue;
            if ( bundles.length() > 0 )
                bundles.append( ',' );
            bundles.append( "reference:" ).append( path.toAbsolutePath().toUri() );
            if ( name.equals( "org.apache.felix.scr" ) || name.equals( "org.eclipse.equinox.common" ) || name.equals( "org.eclipse.equinox.event" ) )
                bundles.append( "@2:start" );
            else if ( name.equals( "org.eclipse.core.runtime" ) )
                bundles.append( "@4:start" );
        }
        props.put( "osgi.bundles", bundles.toString() );
        EclipseStarter.setInitialProperties( props );
    }

    private static Manifest manifest( Path path ) throws IOException
    {
        if ( Files.isDirectory( path ) )
        {
            Path mf = path.resolve( "META-INF/MANIFEST.MF" );
            if ( !Files.exists( mf ) )
                return null;
            try ( InputStream in = Files.newInputStream( mf ) )
            {
                return new Manifest( in );
            }
        }
        try ( JarFile jar = new JarFile( path.toFile() ) )
        {
            return jar.getManifest();
        }
    }

    /**
     * Makes a directory bundle holding the jars, exporting each of their packages at the first jar's
     * version, or gives null for jars without classes. batik-css is named as the bundle the CSS
     * engine requires; several jars make bundle javafx.
     */
    private static Path wrap( List<Path> jars, Path into ) throws IOException
    {
        String file = jars.get( 0 ).getFileName().toString().replaceAll( "\\.jar$", "" );
        String artifact = file.replaceAll( "-[0-9].*$", "" );
        String version = file.substring( artifact.length() ).replaceAll( "^-([0-9.]*[0-9]).*$", "$1" ).replaceAll( "\\.0+([0-9])", ".$1" );
        String name = jars.size() > 1 ? "javafx" : artifact.equals( "batik-css" ) ? "org.apache.batik.css" : artifact;
        Set<String> packages = new TreeSet<>();
        for ( Path jar : jars )
        {
            try ( JarFile jf = new JarFile( jar.toFile() ) )
            {
                for ( Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements(); )
                {
                    String entry = e.nextElement().getName();
                    if ( entry.endsWith( ".class" ) && entry.contains( "/" ) && !entry.startsWith( "META-INF" ) )
                        packages.add( entry.substring( 0, entry.lastIndexOf( '/' ) ).replace( '/', '.' ) + ";version=\"" + version + "\"" );
                }
            }
        }
        if ( packages.isEmpty() )
            return null;
        Path dir = into.resolve( name );
        Files.createDirectories( dir.resolve( "META-INF" ) );
        List<String> classPath = new ArrayList<>();
        for ( Path jar : jars )
        {
            classPath.add( "lib" + classPath.size() + ".jar" );
            Files.copy( jar, dir.resolve( classPath.get( classPath.size() - 1 ) ) );
        }
        Manifest manifest = new Manifest();
        Attributes a = manifest.getMainAttributes();
        a.put( Attributes.Name.MANIFEST_VERSION, "1.0" );
        a.putValue( "Bundle-ManifestVersion", "2" );
        a.putValue( "Bundle-SymbolicName", name );
        a.putValue( "Bundle-Version", version );
        a.putValue( "Bundle-ClassPath", String.join( ",", classPath ) );
        a.putValue( "Export-Package", String.join( ",", packages ) );
        a.putValue( "DynamicImport-Package", "*" );
        try ( OutputStream out = Files.newOutputStream( dir.resolve( "META-INF/MANIFEST.MF" ) ) )
        {
            manifest.write( out );
        }
        return dir;
    }
}
