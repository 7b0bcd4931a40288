/*
 * Ranks candidate method signatures by how far each argument type must travel to reach the
 * parameter type, and opens reflective access to public members declared in package-private
 * classes. compareMatches sums per-parameter distances from typeDistance, which walks the
 * superclass chain for reference types or the widening order in primitiveTypes for primitives;
 * lower totals mean closer matches.
 */
package app.reflect;

import org.apache.commons.lang3.ClassUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

/**
 * Tính chi phí chuyển kiểu để chọn method khớp nhất và mở quyền truy cập cho member.
 */
abstract class MemberResolver {
    /**
     * Widening order used by primitiveDistance; each step one position to the right costs 0.1.
     */
    private static final Class<?>[] primitiveTypes = { byte.class, short.class, char.class, int.class, long.class,
            float.class, double.class };

    /**
     * Returns -1 when a fits the expected argument types more closely than b, 1 when b does, and 0
     * on a tie; both arrays must be at least as long as expParams.
     */
    static int compareMatches(final Class<?>[] aParams, final Class<?>[] bParams, final Class<?>[] expParams) {
        final float aTotal = totalDistance(expParams, aParams);
        final float bTotal = totalDistance(expParams, bParams);

        if (aTotal < bTotal)
            return -1;
        if (bTotal < aTotal)
            return 1;
        return 0;
    }

    /**
     * Example: Integer to Number is not equal at the first step, so dist becomes 1.0 and the next
     * class, Number, matches, giving 1.0; a type reached through no superclass or interface falls
     * through to the chain length plus 1.5.
     */
    private static float typeDistance(Class<?> from, final Class<?> to) {
        if (to.isPrimitive()) {
            return primitiveDistance(from, to);
        }
        float dist = 0f;
        while (from != null) {
            if (to.equals(from)) {
                return dist;
            }
            // Interface có chi phí thấp
            if (to.isInterface() && ClassUtils.isAssignable(from, to)) {
                return dist + 0.25f;
            }
            dist += 1.0f;
            from = from.getSuperclass();
        }
        // Object là cha ảo của mọi thứ
        return dist + 1.5f;
    }

    /**
     * Example: int to long steps to int at index 3, adds 0.1 and moves from to long, which ends
     * the loop at 0.1; Integer to long adds 0.1 more for unwrapping, giving 0.2; equal types cost
     * 0.
     */
    private static float primitiveDistance(Class<?> from, final Class<?> to) {
        float d = 0f;

        if (!from.isPrimitive()) {
            from = ClassUtils.wrapperToPrimitive(from);
            d += 0.1f;
        }

        int idx = 0;
        while (from != to && idx < primitiveTypes.length) {
            if (from == primitiveTypes[idx]) {
                d += 0.1f;
                if (idx < primitiveTypes.length - 1) {
                    from = primitiveTypes[idx + 1];

                }
            }
            idx++;
        }
        return d;
    }

    private static float totalDistance(final Class<?>[] expected, final Class<?>[] actual) {
        float total = 0f;
        // The loop runs over expected's length and reads actual at the same index.
        for (int idx = 0; idx < expected.length; idx++) {
            total += typeDistance(expected[idx], actual[idx]);
        }
        return total;
    }

    static boolean isPublicMember(Member member) {
        return member != null
                && Modifier.isPublic(member.getModifiers())
                && !member.isSynthetic();
    }

    static boolean isPackagePrivate(int mod) {
        // True only when none of public, protected or private is set.
        return (mod & (Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE)) == 0;
    }

    static void makeAccessible(AccessibleObject obj) {
        if (obj == null || obj.isAccessible()) {
            return;
        }

        Member member = (Member) obj;

        // Only a public member of a package-private class is opened; any other inaccessible member
        // is left as it is, and a SecurityException also leaves it inaccessible.
        if (Modifier.isPublic(member.getModifiers()) &&
                isPackagePrivate(member.getDeclaringClass().getModifiers())) {

            try {
                obj.setAccessible(true);
            } catch (SecurityException se) {
                // Chấp nhận lỗi bảo mật do SecurityManager nếu có
            }
        }
    }
}
