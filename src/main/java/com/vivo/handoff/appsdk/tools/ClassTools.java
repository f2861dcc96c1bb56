/*
 * Reflection helpers that find the Class of a generic type argument declared on an object's
 * superclass or on one of its interfaces. They unwrap nested parameterized types until a plain
 * Class is reached. Any other Type, such as a type variable or a wildcard, raises
 * IllegalArgumentException.
 */
package com.vivo.handoff.appsdk.tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ClassTools {
    public static Class<?> checkType(Type type, int index) {
        // Each pass descends into argument number index of the current ParameterizedType. For
        // List<Map<String,Integer>> with index 0, it goes from List to Map<String,Integer> and
        // then to String.
        while (true) {
            if (type instanceof Class) {
                return (Class<?>) type;
            } else if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getActualTypeArguments()[index];
            } else {
                String className = (type == null) ? "null" : type.getClass().getName();
                throw new IllegalArgumentException("Expected a Class, ParameterizedType, " + "but <" + type + "> is of type " + className);
            }
        }
    }

    public static Class<?> getClassT(Object obj, int index) {
        Class<?> aClass = obj.getClass();
        Type type = aClass.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return checkType(((ParameterizedType) type).getActualTypeArguments()[index], index);
        }
        String className = (type == null) ? "null" : type.getClass().getName();
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, " + "but <" + type + "> is of type " + className);
    }

    public static Class<?> getInterfaceT(Object obj, int index) {
        Class<?> aClass = obj.getClass();
        Type[] types = aClass.getGenericInterfaces();
        // The same index picks both the interface and its type argument, so index 1 reads the
        // second argument of the second implemented interface.
        Type type = ((ParameterizedType) types[index]).getActualTypeArguments()[index];
        return checkType(type, index);
    }

}
