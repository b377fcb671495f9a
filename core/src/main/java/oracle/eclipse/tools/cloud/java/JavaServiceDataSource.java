/*
 * A data source of a Java cloud service, by name, under the list it was read into.
 */
package oracle.eclipse.tools.cloud.java;

public class JavaServiceDataSource {
    private final JavaServiceDataSources parent;
    private final String name;

    public JavaServiceDataSource(JavaServiceDataSources parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public JavaServiceDataSources getParent() {
        return parent;
    }
}
