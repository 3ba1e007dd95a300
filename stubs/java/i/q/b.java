/*
 * Stand-in for the shortened kotlin IntProgression: holds the progression kotlin.ranges made.
 */
package i.q;

import java.util.Iterator;

public class b implements Iterable<Integer> {
    final kotlin.ranges.IntProgression progression;

    b(kotlin.ranges.IntProgression progression) {
        this.progression = progression;
    }

    /** The values of the progression, first to last. */
    @Override
    public Iterator<Integer> iterator() {
        return progression.iterator();
    }
}
