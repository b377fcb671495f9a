/*
 * The specification or implementation version of a shared library, as written, e.g. "1.0.2".
 */
package oracle.eclipse.tools.weblogic.j2eelib;

public final class Version {
    private final String text;

    public Version(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
