/*
 * The kinds of Java EE archive.
 */
package oracle.eclipse.tools.weblogic.j2eelib;

public interface ApplicationModule {
    enum Type {
        EAR, WAR, JAR
    }
}
