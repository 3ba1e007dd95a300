/*
 * Stand-in for the shortened kotlin ranges functions (RangesKt___RangesKt), handing on to kotlin.ranges.
 */
package i.q;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public class h_2 {
    /** coerceAtLeast: value, but not below limit. */
    public static int a(int value, int limit) {
        return RangesKt.coerceAtLeast(value, limit);
    }

    /** coerceIn: value, kept within first..second. */
    public static int a(int value, int first, int second) {
        return RangesKt.coerceIn(value, first, second);
    }

    /** step: the progression with the given step. */
    public static IntProgression a(IntProgression source, int amount) {
        return RangesKt.step(source, amount);
    }

    /** coerceAtMost: value, but not above limit. */
    public static int b(int value, int limit) {
        return RangesKt.coerceAtMost(value, limit);
    }

    /** downTo: start down to end. */
    public static IntProgression c(int start, int end) {
        return RangesKt.downTo(start, end);
    }

    /** until: start up to end, end excluded. */
    public static IntRange d(int start, int end) {
        return RangesKt.until(start, end);
    }
}
