/* Stands in for the cloud's Java service client library: the archive kinds of a shared library. */
package oracle.cloud.paas.model;

public enum LibraryType {
    EAR, WAR, JAR
}
