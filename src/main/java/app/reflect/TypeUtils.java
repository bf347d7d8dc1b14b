/*
 * Reflection helpers: one reduces a generic Type to its raw Class, and the other tells whether a
 * class is a primitive, String, a boxed primitive or Void.
 */
package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {

    public static Class<?> toRawClass(Type type) {
        // Unwraps repeatedly until a non-parameterized type is reached; for List<String> the raw
        // type is List.class after one pass.
        while (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        if (type instanceof Class) {
            return (Class) type;
        }
        // Type variables, wildcards and generic array types such as T[] are not Class instances,
        // so they end up here and are rejected.
        throw new IllegalArgumentException("TODO");
    }

    /**
     * Compares exact classes, so Number, Object or BigDecimal give false; a null argument fails at
     * isPrimitive with a NullPointerException.
     */
    public static boolean isSimpleType(Class<?> clazz) {
        if (clazz.isPrimitive()) {
            return true;
        }
        if (clazz.equals(String.class)) {
            return true;
        }
        if (clazz.equals(Integer.class)) {
            return true;
        }
        if (clazz.equals(Long.class)) {
            return true;
        }
        if (clazz.equals(Double.class)) {
            return true;
        }
        if (clazz.equals(Float.class)) {
            return true;
        }
        if (clazz.equals(Boolean.class)) {
            return true;
        }
        if (clazz.equals(Short.class)) {
            return true;
        }
        if (clazz.equals(Character.class)) {
            return true;
        }
        if (clazz.equals(Byte.class)) {
            return true;
        }
        if (clazz.equals(Void.class)) {
            return true;
        }
        return false;
    }
}
