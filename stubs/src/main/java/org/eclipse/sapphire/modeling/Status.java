/* Stands in for Sapphire's Status: an ok, warning or error result with a message, an optional type id and exception. */
package org.eclipse.sapphire.modeling;

import java.util.Objects;

public final class Status {
    public enum Severity { OK, WARNING, ERROR }

    private static final Status OK = new Status(Severity.OK, null, null, null);

    private final Severity severity;
    private final String message;
    private final String type;
    private final Throwable exception;

    private Status(Severity severity, String message, String type, Throwable exception) {
        this.severity = severity;
        this.message = message;
        this.type = type;
        this.exception = exception;
    }

    public static Status createOkStatus() {
        return OK;
    }

    public static Status createErrorStatus(String message) {
        return new Status(Severity.ERROR, message, null, null);
    }

    public static Status createErrorStatus(Throwable exception) {
        return new Status(Severity.ERROR, exception.getMessage(), null, exception);
    }

    public static Factory factoryForLeaf() {
        return new Factory();
    }

    /* Builds a status of a severity, type and message. */
    public static final class Factory {
        private Severity severity = Severity.ERROR;
        private String type;
        private String message;

        public Factory severity(Severity severity) {
            this.severity = severity;
            return this;
        }

        public Factory type(String type) {
            this.type = type;
            return this;
        }

        public Factory message(String message) {
            this.message = message;
            return this;
        }

        public Status create() {
            return new Status(severity, message, type, null);
        }
    }

    public boolean ok() {
        return severity == Severity.OK;
    }

    public Severity severity() {
        return severity;
    }

    public String message() {
        return message == null ? "" : message;
    }

    public String type() {
        return type;
    }

    public Throwable exception() {
        return exception;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Status s && s.severity == severity && Objects.equals(s.message, message)
            && Objects.equals(s.type, type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(severity, message, type);
    }

    @Override
    public String toString() {
        return severity + (message == null ? "" : ": " + message);
    }
}
