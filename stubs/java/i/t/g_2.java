/*
 * Stand-in for the shortened kotlin text part StringsKt__IndentKt, handing on to kotlin.text.
 */
package i.t;

import kotlin.text.StringsKt;

public class g_2 {
    /** trimMargin$default (marginPrefix = "|"). */
    public static String a(String text, String marginPrefix, int mask, Object marker) {
        return StringsKt.trimMargin(text, (mask & 1) != 0 ? "|" : marginPrefix);
    }
}
