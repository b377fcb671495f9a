/*
 * The description of a cloud service: its kind and the URL of its web console.
 */
package oracle.eclipse.tools.cloud.profile;

public class ServiceDesc {
    public enum TYPE {
        DB, JCS
    }

    public String getUrl() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public TYPE getType() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
