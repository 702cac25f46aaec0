/*
 * Stand-in for the Windows Java VM's delegate base class (com.ms.lang), which
 * runs nowhere here. A delegate binds a target object and one of its methods,
 * found by name and JVM signature, and calls it by reflection.
 */
package com.ms.lang;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class Delegate
{
    private Object target;
    private Method method;

    /**
     * @param target    object whose method is called
     * @param methodName name of the method
     * @param signature JVM method descriptor, e.g. "(Ljava/lang/Object;)V"
     */
    protected Delegate(Object target, String methodName, String signature)
    {
        if (target == null || methodName == null)
            throw new IllegalArgumentException("Delegate target and method may not be null");
        this.target = target;
        this.method = findMethod(target.getClass(), methodName, parameterTypes(target.getClass(), signature));
        if (method == null)
            throw new IllegalArgumentException("No method " + methodName + signature + " in " + target.getClass().getName());
        method.setAccessible(true);
    }

    /**
     * Calls the bound method with the given arguments. An exception the method
     * throws is thrown on; a checked one wrapped in a RuntimeException.
     */
    public final Object dynamicInvoke(Object[] args)
    {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e.toString());
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException)
                throw (RuntimeException)t;
            if (t instanceof Error)
                throw (Error)t;
            RuntimeException re = new RuntimeException(t.toString());
            re.initCause(t);
            throw re;
        }
    }

    protected final Object invokeHelper(Object[] args)
    {
        return dynamicInvoke(args);
    }

    private static Method findMethod(Class cls, String name, Class[] params)
    {
        // An exact match first, then a method whose parameters accept the signature's types.
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, params);
            } catch (NoSuchMethodException e) {
            }
        }
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (!methods[i].getName().equals(name))
                    continue;
                Class[] p = methods[i].getParameterTypes();
                if (p.length != params.length)
                    continue;
                boolean fits = true;
                for (int j = 0; j < p.length && fits; j++)
                    fits = p[j].isAssignableFrom(params[j]);
                if (fits)
                    return methods[i];
            }
        }
        return null;
    }

    /** The parameter types of the JVM method descriptor, loaded as the target's class loads them. */
    private static Class[] parameterTypes(Class cls, String signature)
    {
        try {
            return MethodType.fromMethodDescriptorString(signature, cls.getClassLoader()).parameterArray();
        } catch (TypeNotPresentException e) {
            throw new IllegalArgumentException("Unknown type in delegate signature: " + signature);
        }
    }
}
