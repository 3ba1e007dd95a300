/*
 * Stand-in for the shortened kotlin Sequence, which it is (kotlin.sequences.Sequence).
 */
package i.s;

public interface c_2<T> extends kotlin.sequences.Sequence<T> {
}
