/*
 * A Java EE archive: where it is and its kind.
 */
package oracle.eclipse.tools.weblogic.j2eelib;

import java.io.File;

public interface ApplicationModule {
    enum Type {
        EAR, WAR, JAR
    }

    File getLocation();

    Type getType();
}
