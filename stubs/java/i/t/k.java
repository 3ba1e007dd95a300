/*
 * Stand-in for the shortened kotlin text part StringsKt__AppendableKt, handing on to kotlin.text.
 */
package i.t;

import java.io.IOException;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public class k {
    /** appendElement: appends the element, through transform when given. */
    public static <T> void a(Appendable appendable, T element, Function1<? super T, ? extends CharSequence> transform)
            throws IOException {
        StringsKt.appendElement(appendable, element, transform);
    }
}
