/*
 * Stand-in for the shortened kotlin text part StringsKt___StringsKt, the base of i.t.f_2; f_2
 * forwards nothing to it (its calls go to o, n, g_2 and k).
 */
package i.t;

public class q {
}
