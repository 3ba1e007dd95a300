/*
 * Stand-in for the shortened kotlin IntRange: a progression with step 1.
 */
package i.q;

public class d_2 extends b {
    d_2(kotlin.ranges.IntRange range) {
        super(range);
    }
}
