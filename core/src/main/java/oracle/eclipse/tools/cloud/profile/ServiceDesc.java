/*
 * The description of a cloud service: its kind and the URL of its web console.
 */
package oracle.eclipse.tools.cloud.profile;

public abstract class ServiceDesc {
    public enum TYPE {
        DB, JCS
    }

    public abstract String getUrl();

    /**
     * DB or JCS; null for other kinds.
     */
    public abstract TYPE getType();
}
