/*
 * Stand-in for the shortened kotlin text part StringsKt__StringsKt, handing on to kotlin.text.
 * A "$default" form (mask, marker) applies the defaults of the parameters whose mask bit is set.
 */
package i.t;

import java.util.List;

import kotlin.text.StringsKt;

public class o {
    /** indexOf(char, startIndex = 0, ignoreCase = false). */
    public static int a(CharSequence text, char ch, int start, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.indexOf(text, ch, (mask & 2) != 0 ? 0 : start, (mask & 4) == 0 && ignoreCase);
    }

    /** indexOf(String, startIndex = 0, ignoreCase = false). */
    public static int a(CharSequence text, String other, int start, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.indexOf(text, other, (mask & 2) != 0 ? 0 : start, (mask & 4) == 0 && ignoreCase);
    }

    /** removePrefix. */
    public static String a(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** split(chars, ignoreCase = false, limit = 0). */
    public static List<String> a(CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return StringsKt.split(text, delimiters, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }

    /** contains(char, ignoreCase = false). */
    public static boolean a(CharSequence text, char ch, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.contains(text, ch, (mask & 2) == 0 && ignoreCase);
    }

    /** contains(CharSequence, ignoreCase = false). */
    public static boolean a(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.contains(text, other, (mask & 2) == 0 && ignoreCase);
    }

    /** lastIndexOf(char, startIndex = last index, ignoreCase = false). */
    public static int b(CharSequence text, char ch, int start, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.lastIndexOf(text, ch, (mask & 2) != 0 ? StringsKt.getLastIndex(text) : start,
                (mask & 4) == 0 && ignoreCase);
    }

    /** trim (whitespace at both ends). */
    public static CharSequence f(CharSequence text) {
        return StringsKt.trim(text);
    }
}
