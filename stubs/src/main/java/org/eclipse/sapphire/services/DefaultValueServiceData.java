/* Stands in for Sapphire's DefaultValueServiceData: the default text a DefaultValueService computed. */
package org.eclipse.sapphire.services;

public final class DefaultValueServiceData {
    private final String value;

    public DefaultValueServiceData(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
