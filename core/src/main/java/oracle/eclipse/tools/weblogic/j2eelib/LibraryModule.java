/*
 * A shared library archive with the name and versions it is deployed under. The kind follows the
 * file's extension: .ear, .war, anything else a jar.
 */
package oracle.eclipse.tools.weblogic.j2eelib;

import java.io.File;

import oracle.eclipse.tools.weblogic.j2eelib.ApplicationModule.Type;

public class LibraryModule {
    private final File location;
    private final String name;
    private final Version specificationVersion;
    private final Version implementationVersion;

    public LibraryModule(File location, String name, Version specificationVersion, Version implementationVersion) {
        this.location = location;
        this.name = name;
        this.specificationVersion = specificationVersion;
        this.implementationVersion = implementationVersion;
    }

    public File getLocation() {
        return location;
    }

    public Type getType() {
        String file = location.getName().toLowerCase();
        return file.endsWith(".ear") ? Type.EAR : file.endsWith(".war") ? Type.WAR : Type.JAR;
    }

    public String getName() {
        return name;
    }

    /**
     * Null when none is given.
     */
    public Version getSpecificationVersion() {
        return specificationVersion;
    }

    /**
     * Null when none is given.
     */
    public Version getImplementationVersion() {
        return implementationVersion;
    }
}
