// Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase.java): a copy of one
// node taken when the event was made. getValue(Class) builds the class from the stored properties
// through its no-argument constructor, its setters or its fields, turning Longs into the number
// type that the property declares.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public DataSnapshot child(String path) {
        Object node = mValue;
        String key = mKey;
        for (String part : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            key = part;
        }
        return new DataSnapshot(key, node);
    }

    public boolean hasChild(String path) {
        return child(path).mValue != null;
    }

    public Object getValue() {
        return copy(mValue);
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(convert(mValue, valueType));
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    private static Object convert(Object value, Type type) {
        if (value == null || !(type instanceof Class)) {
            return value;
        }
        Class<?> cls = (Class<?>) type;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (cls == Integer.class || cls == int.class) {
                // Out-of-range numbers wrap or lose their fraction here; Firebase throws a
                // DatabaseException when a value does not fit in an int.
                return number.intValue();
            } else if (cls == Long.class || cls == long.class) {
                return number.longValue();
            } else if (cls == Double.class || cls == double.class) {
                return number.doubleValue();
            } else if (cls == Float.class || cls == float.class) {
                return number.floatValue();
            }
            return value;
        }
        if (!(value instanceof Map) || Map.class.isAssignableFrom(cls) || cls == Object.class) {
            return copy(value);
        }
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                setProperty(bean, (String) entry.getKey(), entry.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            // This stub throws IllegalStateException; Firebase throws a DatabaseException when a
            // class has no no-argument constructor.
            throw new IllegalStateException("Cannot build " + cls.getName() + " from " + value, e);
        }
    }

    private static void setProperty(Object bean, String name, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                method.invoke(bean, convert(value, method.getGenericParameterTypes()[0]));
                return;
            }
        }
        // A property with no setter or field is skipped silently here; Firebase logs a warning for
        // it.
        for (Class<?> cls = bean.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(bean, convert(value, field.getGenericType()));
                    return;
                }
            }
        }
    }
}
