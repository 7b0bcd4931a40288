/*
 * Finds and calls a method by name on an object, picking the closest public overload for the
 * argument types. invokeMethod takes the types from the runtime classes of the arguments, and
 * invokeWithTypes resolves through getMatchingAccessibleMethod, which tries an exact getMethod
 * first and otherwise scans every public method, ranking assignable ones with
 * MemberResolver.compareMatches. getAccessibleMethod maps a public method of a non-public class to
 * a declaration of the same signature on a public interface or superclass, which can then be
 * invoked without access errors.
 */
package app.reflect;

import hienvt.StringDecoder;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Cách dùng:
 *   invokeMethod(someObj, "methodName", args...);
 */
public abstract class MethodInvoker {

    /**
     * Returns null when cls has no public method with exactly these parameter types, or when no
     * accessible declaration of it is found.
     */
    public static Method findAccessibleMethod(Class<?> cls, String methodName, Class<?>... params) {
        try {
            return getAccessibleMethod(cls.getMethod(methodName, params));
        } catch (NoSuchMethodException nffe) {
            return null;
        }
    }

    public static Method getAccessibleMethod(Method method) {
        if (!MemberResolver.isPublicMember(method)) {
            return null;
        }
        final Class<?> cls = method.getDeclaringClass();
        // A public method of a public class is returned unchanged; the searches below only run for
        // non-public declaring classes.
        if (Modifier.isPublic(cls.getModifiers())) {
            return method;
        }
        final String methodName = method.getName();
        final Class<?>[] parameterTypes = method.getParameterTypes();

        // Ưu tiên tìm trong interfaces
        method = findInterfaceMethod(cls, methodName, parameterTypes);

        // Nếu không có, tìm trong superclass chain đầu tiên
        if (method == null) {
            method = findSuperclassMethod(cls, methodName, parameterTypes);
        }
        return method;
    }

    /**
     * Walks cls and its superclasses; for each public interface it checks the interface's own
     * declaration, then recurses into that interface's super-interfaces, and stops scanning that
     * interface list once a declaration is found.
     */
    private static Method findInterfaceMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        Method method = null;

        while (cls != null) {
            final Class<?>[] interfaces = cls.getInterfaces();

            // break chỉ thoát vòng interfaces, vẫn tiếp tục duyệt superclass
            for (int i = 0; i < interfaces.length; i++) {
                if (!Modifier.isPublic(interfaces[i].getModifiers())) {
                    continue;
                }

                try {
                    method = interfaces[i].getDeclaredMethod(methodName, parameterTypes);
                } catch (NoSuchMethodException e) {

                }

                if (method != null) {
                    break;
                }

                if ((method = findInterfaceMethod(interfaces[i], methodName, parameterTypes)) != null) {
                    break;
                }
            }

            cls = cls.getSuperclass();
        }
        return method;
    }

    private static Method findSuperclassMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        // Starts at the direct superclass and stops at the first public ancestor, returning its
        // public method or null without looking further up.
        cls = cls.getSuperclass();
        while (cls != null) {
            if (Modifier.isPublic(cls.getModifiers())) {
                try {
                    return cls.getMethod(methodName, parameterTypes);
                } catch (NoSuchMethodException e) {
                    return null;
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    public static Method getMatchingAccessibleMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        try {
            // An exact signature match is returned at once, even when an overload further down
            // would score the same.
            final Method method = cls.getMethod(methodName, parameterTypes);
            MemberResolver.makeAccessible(method);
            return method;
        } catch (final NoSuchMethodException e) {

        }

        Method bestMatch = null;
        final Method[] methods = cls.getMethods();

        // Example: with argument types (Integer) and overloads taking int and Object, int scores
        // 0.1 for unwrapping while Object scores 2.0 through Number, so the int overload wins.
        for (Method method : methods) {
            if (method.getName().equals(methodName)
                    && ClassUtils.isAssignable(parameterTypes, method.getParameterTypes(), true)) {
                final Method accessibleMethod = getAccessibleMethod(method);
                // The strict less-than keeps the earlier method on a tie, in the order getMethods
                // returns them.
                if (accessibleMethod != null && (bestMatch == null
                        || MemberResolver.compareMatches(accessibleMethod.getParameterTypes(), bestMatch.getParameterTypes(),
                        parameterTypes) < 0)) {
                    bestMatch = accessibleMethod;
                }
            }
        }

        if (bestMatch != null) {
            MemberResolver.makeAccessible(bestMatch);
        }

        return bestMatch;
    }

    public static Object invokeMethod(Object object, String methodName, Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        args = args == null ? ArrayUtils.EMPTY_OBJECT_ARRAY : args;
        final int arguments = args.length;
        final Class<?>[] parameterTypes = new Class[arguments];
        for (int i = 0; i < arguments; i++) {
            // A null argument throws NullPointerException here because its class cannot be read;
            // types can be passed explicitly through invokeWithTypes instead.
            parameterTypes[i] = args[i].getClass();
        }
        return invokeWithTypes(object, methodName, args, parameterTypes);
    }

    public static Object invokeWithTypes(Object object, String methodName, Object[] args, Class<?>[] parameterTypes)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (parameterTypes == null) {
            parameterTypes = ArrayUtils.EMPTY_CLASS_ARRAY;
        }
        if (args == null) {
            args = ArrayUtils.EMPTY_OBJECT_ARRAY;
        }
        // The lookup uses the runtime class of object, so a null object throws
        // NullPointerException and even a static method needs an instance.
        final Method method = getMatchingAccessibleMethod(object.getClass(), methodName, parameterTypes);
        if (method == null) {
            throw new NoSuchMethodException(StringDecoder.decode(8982) + methodName
                    + StringDecoder.decode(8983) + object.getClass().getName());
        }
        // Exceptions thrown by the target method reach the caller wrapped in
        // InvocationTargetException.
        return method.invoke(object, args);
    }
}
