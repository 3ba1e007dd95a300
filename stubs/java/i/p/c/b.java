/*
 * Stand-in for the shortened kotlin function type of one argument (kotlin.jvm.functions.Function1),
 * which it is, so it hands straight on to the real kotlin-stdlib.
 */
package i.p.c;

public interface b<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
