/*
 * Stand-in for the shortened kotlin text part StringsKt__StringsJVMKt, handing on to kotlin.text.
 * A "$default" form (mask, marker) applies the defaults of the parameters whose mask bit is set.
 */
package i.t;

import java.util.Comparator;

import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

public class n {
    /** repeat. */
    public static String a(CharSequence text, int count) {
        return StringsKt.repeat(text, count);
    }

    /** replace(char, char, ignoreCase = false). */
    public static String a(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.replace(text, oldChar, newChar, (mask & 4) == 0 && ignoreCase);
    }

    /** replace(String, String, ignoreCase = false). */
    public static String a(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.replace(text, oldValue, newValue, (mask & 4) == 0 && ignoreCase);
    }

    /** String.CASE_INSENSITIVE_ORDER. */
    public static Comparator<String> a(StringCompanionObject owner) {
        return StringsKt.getCASE_INSENSITIVE_ORDER(StringCompanionObject.INSTANCE);
    }

    /** startsWith(prefix, startIndex, ignoreCase). */
    public static boolean a(String text, String prefix, int start, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, start, ignoreCase);
    }

    /** startsWith(prefix, startIndex, ignoreCase = false). */
    public static boolean a(String text, String prefix, int start, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.startsWith(text, prefix, start, (mask & 4) == 0 && ignoreCase);
    }

    /** startsWith(prefix, ignoreCase = false). */
    public static boolean a(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
    }

    /** endsWith(suffix, ignoreCase). */
    public static boolean b(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    /** endsWith(suffix, ignoreCase = false). */
    public static boolean b(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.endsWith(text, suffix, (mask & 2) == 0 && ignoreCase);
    }

    /** equals(other, ignoreCase). */
    public static boolean c(String text, String other, boolean ignoreCase) {
        return StringsKt.equals(text, other, ignoreCase);
    }
}
