/* Stands in for the cloud's storage client library: the kinds of a container's access control list. */
package oracle.cloud.storage.model;

public enum AclType {
    READ, WRITE
}
