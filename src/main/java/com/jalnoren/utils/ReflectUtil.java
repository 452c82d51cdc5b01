/*
 * Calls methods by reflection, matching public methods by name and argument count only.
 */
package com.jalnoren.utils;

import java.lang.reflect.Method;

/**
 * 反射调用工具类，按方法名和参数个数查找
 */
public class ReflectUtil {

    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
        // The null target works only for static methods.
        return findMethod(Class.forName(className), methodName, args).invoke(null, args);
    }

    public static Object invokeMethod(Object obj, String methodName, Object[] args) throws Exception {
        return findMethod(obj.getClass(), methodName, args).invoke(obj, args);
    }

    private static Method findMethod(Class<?> cls, String methodName, Object[] args) throws NoSuchMethodException {
        for (Method method : cls.getMethods()) {
            // Argument types are not compared; among overloads with the same count, the first one
            // getMethods returns wins.
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                return method;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName);
    }
}
