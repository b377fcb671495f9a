/* Stands in for Sapphire's Value: the text of a value property, read as its @Type base (String, Boolean, numbers, Path, FileName, enums). */
package org.eclipse.sapphire;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import org.eclipse.sapphire.modeling.Path;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.AbsolutePath;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.FileExtensions;
import org.eclipse.sapphire.modeling.annotations.FileSystemResourceType;
import org.eclipse.sapphire.modeling.annotations.MustExist;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.ValidFileSystemResourceType;
import org.eclipse.sapphire.services.DefaultValueService;
import org.eclipse.sapphire.services.ValidationService;

public final class Value<T> extends Property {
    Value(ElementImpl element, PropertyDef definition) {
        super(element, definition);
    }

    /* The text, or the default text when none is set. */
    public String text() {
        return text(true);
    }

    public String text(boolean useDefault) {
        String t = ((ValuePropertyBinding) binding()).read();
        return t == null && useDefault ? getDefaultText() : t;
    }

    public T content() {
        return content(true);
    }

    public T content(boolean useDefault) {
        return parse(text(useDefault));
    }

    public String getDefaultText() {
        DefaultValueService s = service(DefaultValueService.class);
        if (s != null) {
            return s.data().value();
        }
        DefaultValue d = definition.getAnnotation(DefaultValue.class);
        return d == null ? null : d.text();
    }

    public T getDefaultContent() {
        return parse(getDefaultText());
    }

    public boolean empty() {
        return text(false) == null;
    }

    /* Sets the text, or the text of a typed value (enums by name); null or "" clears it. */
    public void write(Object value) {
        String t = value == null ? null : value instanceof Enum<?> e ? e.name() : value instanceof Path p
            ? p.toPortableString() : value.toString();
        if (t != null && t.isEmpty()) {
            t = null;
        }
        if (t == null ? text(false) != null : !t.equals(text(false))) {
            ((ValuePropertyBinding) binding()).write(t);
            element.changed(this);
        }
    }

    public void clear() {
        write(null);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private T parse(String text) {
        Class<?> c = definition.getTypeClass();
        if (text == null || c == String.class) {
            return (T) text;
        }
        try {
            if (c == Boolean.class) {
                return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")
                    ? (T) Boolean.valueOf(text) : null;
            }
            if (c.isEnum()) {
                for (Object o : c.getEnumConstants()) {
                    if (((Enum) o).name().equalsIgnoreCase(text)) {
                        return (T) o;
                    }
                }
                return null;
            }
            // Types other than String, Boolean and enums are built through their public String
            // constructor, where Sapphire itself converts text through a
            // ValueSerializationService; any failure here gives null, which compute then reports
            // as an invalid value.
            return (T) c.getConstructor(String.class).newInstance(text.trim());
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    @Override
    Status compute() {
        String label = definition.getLabel();
        String text = text();
        if (text == null) {
            return definition.hasAnnotation(Required.class) ? Status.createErrorStatus(label + " must be specified.")
                : Status.createOkStatus();
        }
        Object v = content();
        if (v == null) {
            return Status.createErrorStatus("\"" + text + "\" is not a valid value for " + label + ".");
        }
        File f = v instanceof Path p ? p.toFile() : null;
        if (f != null && definition.hasAnnotation(AbsolutePath.class) && !f.isAbsolute()) {
            return Status.createErrorStatus(label + " must be an absolute path.");
        }
        if (f != null && definition.hasAnnotation(MustExist.class) && !f.exists()) {
            return Status.createErrorStatus("\"" + text + "\" does not exist.");
        }
        ValidFileSystemResourceType rt = definition.getAnnotation(ValidFileSystemResourceType.class);
        if (f != null && rt != null && f.exists() && f.isDirectory() != (rt.value() == FileSystemResourceType.FOLDER)) {
            return Status.createErrorStatus("\"" + text + "\" is not a " + rt.value().name().toLowerCase() + ".");
        }
        FileExtensions fe = definition.getAnnotation(FileExtensions.class);
        if (fe != null && Arrays.stream(fe.expr().split(",")).map(String::trim)
            .noneMatch(x -> text.toLowerCase().endsWith("." + x.toLowerCase()))) {
            return Status.createErrorStatus(label + " must have one of these extensions: " + fe.expr() + ".");
        }
        PossibleValuesService pv = service(PossibleValuesService.class);
        if (pv != null) {
            Set<String> values = pv.values();
            if (!values.isEmpty() && !values.contains(text)) {
                return Status.createErrorStatus("\"" + text + "\" is not a valid value for " + label + ".");
            }
        }
        ValidationService vs = service(ValidationService.class);
        return vs == null ? Status.createOkStatus() : vs.validation();
    }

    @Override
    void copy(Property source) {
        if (source instanceof Value<?> v) {
            write(v.text(false));
        }
    }

    @Override
    public String toString() {
        return text();
    }
}
