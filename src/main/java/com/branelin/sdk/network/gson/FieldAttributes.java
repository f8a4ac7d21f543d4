package com.branelin.sdk.network.gson;

import com.google.gson.internal.$Gson$Preconditions;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;

/**
 * A data object that stores attributes of a {@link Field}.
 * */
public final class FieldAttributes {
    private final Field field;

    /**
     * @param f the field object that is used for the attribute information
     */
    public FieldAttributes(Field f) {
        // A null field is rejected here, so the accessors below never check for null.
        $Gson$Preconditions.checkNotNull(f);
        this.field = f;
    }

    /**
     * @return the {@link Class} object that is the type of this field
     */
    public Class<?> getDeclaredClass() {
        return field.getType();
    }

    /**
     * @return the {@link Type} object that is the type of this field
     */
    public Type getDeclaredType() {
        // Unlike getDeclaredClass, this keeps type arguments. For example, it gives List<String>
        // where getDeclaredClass gives List.
        return field.getGenericType();
    }

    /**
     * @return the name of the field
     */
    public String getName() {
        return field.getName();
    }

    /**
     * @return the {@link Class} object that the field is defined in
     */
    public Class<?> getDeclaringClass() {
        return field.getDeclaringClass();
    }

    /**
     * @param annotation the class of the annotation that will be retrieved
     * @return the instance of the annotation that is of type {@code annotation}
     * if that annotation is present for this field, for all other cases {@code null}
     */
    public <T extends Annotation> T getAnnotation(Class<T> annotation) {
        return field.getAnnotation(annotation);
    }

    /**
     * @return the collection of declared annotations that are present for this field
     */
    public Collection<Annotation> getAnnotations() {
        // Arrays.asList returns a fixed-size list, so add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(field.getAnnotations());
    }

    /**
     * @param modifiers the field modifier constants from the {@link Modifier} class
     * @return true if the field has the {@code modifier}, false otherwise
     * @see Modifier
     */
    public boolean hasModifier(int modifiers) {
        // This is true if any one of the given bits is set. For example,
        // hasModifier(Modifier.STATIC | Modifier.TRANSIENT) is true for a field that is only
        // transient.
        return (field.getModifiers() & modifiers) != 0;
    }

    Object getValue(Object object) throws IllegalAccessException {
        // The object argument is ignored for static fields. Inaccessible fields throw
        // IllegalAccessException unless they were made accessible first.
        return field.get(object);
    }

    boolean isSynthetic() {
        return field.isSynthetic();
    }
}
