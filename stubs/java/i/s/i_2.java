/*
 * Stand-in for the shortened kotlin sequence functions (SequencesKt___SequencesKt), handing on to
 * kotlin.sequences. A "$default" form applies the defaults of the parameters whose mask bit is set.
 */
package i.s;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public class i_2 {
    /** take: the first count elements. */
    public static <T> Sequence<T> a(Sequence<? extends T> source, int count) {
        return SequencesKt.take(source, count);
    }

    /** map: each element transformed. */
    public static <T, R> Sequence<R> a(Sequence<? extends T> source, Function1<? super T, ? extends R> mapper) {
        return SequencesKt.map(source, mapper);
    }

    /** asIterable. */
    public static <T> Iterable<T> a(Sequence<? extends T> source) {
        return SequencesKt.asIterable(source);
    }

    /** joinToString$default (defaults ", ", "", "", -1, "...", no transform). */
    @SuppressWarnings("unchecked")
    public static String a(Sequence source, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit,
                           CharSequence truncated, Function1 transform, int mask, Object marker) {
        return SequencesKt.joinToString(source, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, (mask & 8) != 0 ? -1 : limit, (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 ? null : transform);
    }

    /** toList. */
    public static <T> List<T> b(Sequence<? extends T> source) {
        return SequencesKt.toList(source);
    }
}
