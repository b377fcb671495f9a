/* Stands in for Sapphire's PropertyDef: a property constant of a model interface; its annotations sit on that constant. */
package org.eclipse.sapphire;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.eclipse.sapphire.modeling.annotations.Label;

public abstract class PropertyDef {
    private final ElementType type;
    private final String name;
    private final PropertyDef base;
    private Field field;

    protected PropertyDef(ElementType type, String name, PropertyDef base) {
        this.type = type;
        this.name = name;
        this.base = base;
    }

    public String name() {
        return name;
    }

    public <A extends Annotation> A getAnnotation(Class<A> annotation) {
        A a = field() == null ? null : field.getAnnotation(annotation);
        return a == null && base != null ? base.getAnnotation(annotation) : a;
    }

    public boolean hasAnnotation(Class<? extends Annotation> annotation) {
        return getAnnotation(annotation) != null;
    }

    /* The @Type base class, String when there is none. */
    public Class<?> getTypeClass() {
        Type t = getAnnotation(Type.class);
        return t == null ? String.class : t.base();
    }

    /* The element type of a list or element property. */
    public ElementType getType() {
        return ElementType.read(getTypeClass());
    }

    /* The @Label text without mnemonics, first letter capitalized; the name when there is no label. */
    public String getLabel() {
        Label l = getAnnotation(Label.class);
        String s = l == null ? name : l.standard().replace("&", "");
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private synchronized Field field() {
        if (field == null) {
            for (Field f : type.getModelElementClass().getFields()) {
                try {
                    if (Modifier.isStatic(f.getModifiers()) && f.get(null) == this) {
                        field = f;
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return field;
    }

    abstract Property create(ElementImpl element);

    @Override
    public String toString() {
        return type.getSimpleName() + "." + name;
    }
}
