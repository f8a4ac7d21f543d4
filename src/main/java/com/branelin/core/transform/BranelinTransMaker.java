/*
 * transform hands the source's two data sets to fill. fill walks the target's class chain and
 * passes each matched value to convert, which calls itself for list elements and calls fill again
 * for nested objects. No state is kept between calls.
 */
package com.branelin.core.transform;

import com.valderia.core.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fills an object's fields from a source by name: each non-static field of the target (and of its
 * superclasses) whose name is a key of the source's complex data or, failing that, of its common
 * data gets that value, converted to the field's type. Fields without a matching key keep their
 * value. Nested JSON objects fill a new instance of the field's class, JSON arrays fill a List of
 * the declared element type, and a string becomes an enum constant or goes through the field
 * class's static parse(String).
 */
public class BranelinTransMaker {

    public static void transform(Object target, BranelinTransformSourceAction source) {
        if (target == null || source == null) {
            return;
        }
        fill(target, source.getCommonData(), source.getComplexData());
    }

    /**
     * Subclass fields come first, and a name declared again in a superclass gets the same value
     * there too. Final and synthetic fields are skipped along with static ones.
     */
    private static void fill(Object target, JSONObject common, Map<String, Object> complex) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    continue;
                }
                String name = field.getName();
                Object value;
                // The complex map wins over the common JSON when both hold the key.
                if (complex != null && complex.containsKey(name)) {
                    value = complex.get(name);
                } else if (common != null && common.has(name)) {
                    value = common.opt(name);
                } else {
                    continue;
                }
                try {
                    Object converted = convert(value, field.getType(), field.getGenericType());
                    // A null (JSON null, or an enum text with no match) cannot go into a
                    // primitive, so such a field keeps its value; an object field is set to null.
                    if (converted == null && field.getType().isPrimitive()) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(target, converted);
                } catch (Exception e) {
                    LogUtil.e("BranelinTransMaker " + c.getSimpleName() + "." + name + ": " + e);
                }
            }
        }
    }

    /**
     * The checks run in order and the first that fits decides: a String field takes any value as
     * its text, and a value that already fits the field's type is returned unchanged.
     */
    private static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        // Numbers are narrowed as Java casts do (3.9 gives int 3); text is parsed, so "42" gives
        // 42 and "abc" throws.
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
        }
        // Anything that is not a Boolean goes through parseBoolean: "TRUE" gives true, while "yes"
        // or the number 1 gives false.
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        }
        if (type.isInstance(value)) {
            return value;
        }
        // Matches the constant's name() ignoring case, not its getName() or getValue() text, so
        // "image" finds MediaType.Image.
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equalsIgnoreCase(String.valueOf(value))) {
                    return constant;
                }
            }
            return null;
        }
        if (value instanceof JSONArray && List.class.isAssignableFrom(type)) {
            Class<?> elementType = Object.class;
            // The element type is the first type argument when it is a plain class, so
            // List<String> converts each element to String; otherwise elements are taken as Object
            // and kept as they are.
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    elementType = (Class<?>) arg;
                }
            }
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.opt(i), elementType, elementType));
            }
            return list;
        }
        // The field's class needs a no-argument constructor; the nested object is filled from its
        // JSON alone, with no complex data.
        if (value instanceof JSONObject) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object nested = constructor.newInstance();
            fill(nested, (JSONObject) value, null);
            return nested;
        }
        // Needs a public parse(String) on the field's class; without one getMethod throws and the
        // field keeps its value.
        if (value instanceof String) {
            Method parse = type.getMethod("parse", String.class);
            if (Modifier.isStatic(parse.getModifiers()) && type.isAssignableFrom(parse.getReturnType())) {
                return parse.invoke(null, value);
            }
        }
        throw new IllegalArgumentException("cannot convert " + value.getClass().getSimpleName() + " to " + type.getSimpleName());
    }
}
