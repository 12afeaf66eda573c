// Stand-in for Realm Java's RealmQuery (io.realm.RealmQuery): an in-memory store for the JVM.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/**
 * Keeps each condition as a Java predicate on a field value read through reflection, with or()
 * opening a new branch in the innermost open group, and runs the query by testing each stored row
 * of the class in memory, unlike Realm, whose queries run in its native database engine; findAll
 * wraps the query in a live RealmResults that runs it again itself, while findFirst and max run it
 * once on the spot.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    /**
     * Open groups, innermost first. A group is a list of branches joined by or(); a branch is a
     * list of conditions that must all hold, so and binds tighter than or.
     */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(newGroup());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return condition(fieldName, v -> v != null && ((String) v).contains(value));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return condition(fieldName, v -> v != null && ((String) v).startsWith(value));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return condition(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return condition(fieldName, v -> v != null);
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(matches(groups.pop()));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** Null sorts before any value, so it comes first ascending and last descending. */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        Comparator<Object> byField = (a, b) -> Realm.compare(Realm.get(field, a), Realm.get(field, b));
        if (sortOrder == Sort.DESCENDING) {
            byField = byField.reversed();
        }
        order = order == null ? byField : order.thenComparing(byField);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    /** Runs at once, so the results are already loaded when returned. */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Long for integer fields, Float or Double for floating ones, null when nothing matches. */
    public Number max(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        Object max = null;
        for (E row : run()) {
            Object value = Realm.get(field, row);
            if (value != null && (max == null || Realm.compare(value, max) > 0)) {
                max = value;
            }
        }
        return max == null || max instanceof Double || max instanceof Float ? (Number) max : (Number) ((Number) max).longValue();
    }

    List<E> run() {
        Predicate<Object> match = matches(groups.getLast());
        List<E> rows = new ArrayList<>();
        for (Object row : realm.store.rows(clazz)) {
            if (match.test(row)) {
                rows.add(clazz.cast(row));
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        return rows;
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        return condition(fieldName, v -> Realm.compare(v, value) == 0);
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        Field field = Realm.field(clazz, fieldName);
        return add(row -> test.test(Realm.get(field, row)));
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private static Predicate<Object> matches(List<List<Predicate<Object>>> group) {
        return row -> group.stream().anyMatch(branch -> branch.stream().allMatch(condition -> condition.test(row)));
    }
}
