/* Stands in for Sapphire's @Text: the default text of a static LocalizableText field. */
package org.eclipse.sapphire;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Text {
    String value();
}
