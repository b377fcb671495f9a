/* Stands in for the cloud's Java service client library: a shared library of a Java service. */
package oracle.cloud.paas.model;

public class Library {
    private final String name;
    private final String specVersion;
    private final String implVersion;
    private final LibraryType type;

    public Library(String tenant, String service, String name, String specVersion, String implVersion, LibraryType type) {
        this.name = name;
        this.specVersion = specVersion;
        this.implVersion = implVersion;
        this.type = type;
    }

    public LibraryType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getSpecVersion() {
        return specVersion;
    }

    public String getImplVersion() {
        return implVersion;
    }
}
