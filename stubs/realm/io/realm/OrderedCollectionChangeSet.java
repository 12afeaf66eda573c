// Stand-in for Realm Java's OrderedCollectionChangeSet (io.realm.OrderedCollectionChangeSet): an in-memory store for the JVM.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class OrderedCollectionChangeSet {

    public static class Range {
        public final int startIndex;
        public final int length;

        Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }

    private final Range[] deletions;
    private final Range[] insertions;
    private final Range[] changes;

    private OrderedCollectionChangeSet(Range[] deletions, Range[] insertions, Range[] changes) {
        this.deletions = deletions;
        this.insertions = insertions;
        this.changes = changes;
    }

    /** Ranges of indices in the old collection. */
    public Range[] getDeletionRanges() {
        return deletions;
    }

    /** Ranges of indices in the new collection. */
    public Range[] getInsertionRanges() {
        return insertions;
    }

    /** Ranges of indices in the new collection whose objects have other field values. */
    public Range[] getChangeRanges() {
        return changes;
    }

    /**
     * Compares two results of one query by object identity, and the field values taken of each
     * object. An object that moved counts as deleted at its old index and inserted at its new one.
     * Returns null when nothing differs.
     */
    static OrderedCollectionChangeSet between(List<?> before, List<List<Object>> beforeValues,
                                              List<?> after, List<List<Object>> afterValues) {
        Map<Object, Integer> oldIndex = new IdentityHashMap<>();
        for (int i = 0; i < before.size(); i++) {
            oldIndex.put(before.get(i), i);
        }
        boolean[] deleted = new boolean[before.size()];
        boolean[] inserted = new boolean[after.size()];
        boolean[] changed = new boolean[after.size()];
        Arrays.fill(deleted, true);
        int last = -1;
        for (int j = 0; j < after.size(); j++) {
            Integer i = oldIndex.get(after.get(j));
            if (i == null || i < last) {
                inserted[j] = true;
                continue;
            }
            deleted[i] = false;
            last = i;
            changed[j] = !beforeValues.get(i).equals(afterValues.get(j));
        }
        Range[] d = ranges(deleted);
        Range[] in = ranges(inserted);
        Range[] c = ranges(changed);
        return d.length + in.length + c.length == 0 ? null : new OrderedCollectionChangeSet(d, in, c);
    }

    private static Range[] ranges(boolean[] marked) {
        List<Range> ranges = new ArrayList<>();
        for (int i = 0; i < marked.length; i++) {
            if (marked[i]) {
                int start = i;
                while (i < marked.length && marked[i]) {
                    i++;
                }
                ranges.add(new Range(start, i - start));
            }
        }
        return ranges.toArray(new Range[0]);
    }
}
