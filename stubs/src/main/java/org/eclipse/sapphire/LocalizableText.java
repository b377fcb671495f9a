/*
 * Stands in for Sapphire's LocalizableText: init(Class) fills the class's static LocalizableText fields from a
 * same-named .properties file beside it (key = field name), else from their @Text.
 */
package org.eclipse.sapphire;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

public final class LocalizableText {
    private final String text;

    private LocalizableText(String text) {
        this.text = text;
    }

    public static void init(Class<?> cl) {
        Properties props = new Properties();
        String name = cl.getName();
        try (InputStream in = cl.getResourceAsStream(name.substring(name.lastIndexOf('.') + 1) + ".properties")) {
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Field f : cl.getDeclaredFields()) {
            Text t = f.getAnnotation(Text.class);
            if (t != null && f.getType() == LocalizableText.class && Modifier.isStatic(f.getModifiers())) {
                try {
                    f.setAccessible(true);
                    f.set(null, new LocalizableText(props.getProperty(f.getName(), t.value())));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public String text() {
        return text;
    }

    /* The text with {0}, {1}... replaced by the arguments. */
    public String format(Object... args) {
        String s = text;
        for (int i = 0; i < args.length; i++) {
            s = s.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return s;
    }

    @Override
    public String toString() {
        return text;
    }
}
