// Stand-in for Realm Java's Realm (io.realm.Realm): an in-memory store for the JVM.
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Models are stored as plain objects, one table per model class. Objects read back are the stored
 * ones, so their setters write to the store directly. The primary key is the field named "id", or
 * "_id" when there is no "id".
 */
public class Realm implements java.io.Closeable {

    private static final Map<String, Store> STORES = new HashMap<>();
    /** As in Realm, one instance per thread and configuration, counted until each open is closed. */
    private static final ThreadLocal<Map<String, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private final String name;
    private int references;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(String name, Store store) {
        this.name = name;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        String name;
        Store store;
        synchronized (Realm.class) {
            if (defaultConfiguration == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            name = defaultConfiguration.name;
            store = STORES.computeIfAbsent(name, n -> new Store());
        }
        Realm realm = OPEN.get().computeIfAbsent(name, n -> new Realm(n, store));
        realm.references++;
        return realm;
    }

    public void close() {
        if (!closed && --references == 0) {
            closed = true;
            OPEN.get().remove(name, this);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isInTransaction() {
        return store.lock.isHeldByCurrentThread();
    }

    /** Blocks while another thread is in a write transaction on the same store. */
    public void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + name);
        }
        store.lock.lock();
        store.save();
    }

    public void commitTransaction() {
        store.checkWrite();
        store.saved = null;
        store.lock.unlock();
        store.refreshResults();
    }

    /** Undoes the rows added and deleted since beginTransaction; field changes stay. */
    public void cancelTransaction() {
        store.checkWrite();
        store.restore();
        store.lock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        store.checkWrite();
        return store.copy(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        store.checkWrite();
        return store.copy(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        store.checkWrite();
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(store.copy(object, true, done));
        }
        return stored;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add((E) detach(object, done));
        }
        return copies;
    }

    public void deleteAll() {
        store.checkWrite();
        store.clear();
    }

    /** JSON keys are field names; fields absent from the JSON keep their stored values. */
    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, String json) {
        store.checkWrite();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                fromJson(clazz, array.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new RuntimeException("Could not create JSON array from string", e);
        }
    }

    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, String json) {
        store.checkWrite();
        try {
            return clazz.cast(fromJson(clazz, new JSONObject(json)));
        } catch (JSONException e) {
            throw new RuntimeException("Could not create JSON object from string", e);
        }
    }

    private Object fromJson(Class<?> type, JSONObject json) throws JSONException {
        Field key = primaryKey(type);
        Object target = key == null || !json.has(key.getName()) ? null
                : store.find(type, key, fromJson(key, json));
        boolean created = target == null;
        if (created) {
            target = newInstance(type);
        }
        for (Field field : fields(type)) {
            if (json.has(field.getName())) {
                set(field, target, fromJson(field, json));
            }
        }
        return created ? store.copy(target, true, new IdentityHashMap<>()) : target;
    }

    private Object fromJson(Field field, JSONObject json) throws JSONException {
        return fromJson(field.getType(), field.getGenericType(), new JSONArray().put(json.get(field.getName())), 0);
    }

    /** Reads item i of the array as the given type, as org.json's typed getters convert it. */
    private Object fromJson(Class<?> type, Type generic, JSONArray array, int i) throws JSONException {
        if (array.isNull(i)) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return array.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return array.getLong(i);
        } else if (type == double.class || type == Double.class) {
            return array.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return (float) array.getDouble(i);
        } else if (type == short.class || type == Short.class) {
            return (short) array.getInt(i);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) array.getInt(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return array.getBoolean(i);
        } else if (type == String.class) {
            return array.getString(i);
        } else if (type == Date.class) {
            return new Date(array.getLong(i));
        } else if (RealmModel.class.isAssignableFrom(type)) {
            return fromJson(type, array.getJSONObject(i));
        } else if (type == RealmList.class) {
            Type item = ((ParameterizedType) generic).getActualTypeArguments()[0];
            JSONArray items = array.getJSONArray(i);
            RealmList<Object> list = new RealmList<>();
            for (int j = 0; j < items.length(); j++) {
                list.add(fromJson((Class<?>) item, null, items, j));
            }
            return list;
        }
        return array.get(i);
    }

    private static Object detach(Object value, Map<Object, Object> done) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(detach(item, done));
            }
            return list;
        }
        if (!(value instanceof RealmModel)) {
            return value;
        }
        Object copy = done.get(value);
        if (copy == null) {
            copy = newInstance(value.getClass());
            done.put(value, copy);
            for (Field field : fields(value.getClass())) {
                set(field, copy, detach(get(field, value), done));
            }
        }
        return copy;
    }

    /** The persisted fields: those of the model classes below RealmObject, not static or transient. */
    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = t; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> type) {
        for (String name : new String[]{"id", "_id"}) {
            for (Field field : fields(type)) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The field values of an object, with list fields copied and the values of the objects it links
     * to (a few links deep: Realm reports a change of a linked object as a change of the object that
     * links to it), to tell later whether it changed.
     */
    static List<Object> values(Object object) {
        return values(object, 0);
    }

    private static List<Object> values(Object object, int depth) {
        List<Object> values = new ArrayList<>();
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof List) {
                values.add(new ArrayList<>((List<?>) value));
            } else if (value instanceof RealmModel && depth < 3) {
                values.add(values(value, depth + 1));
            } else {
                values.add(value);
            }
        }
        return values;
    }

    /** Null is lowest; numbers compare by value whatever their boxed type. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + type.getName(), e);
        }
    }

    /** The tables of one configuration. Writers hold the lock; every table access syncs on this. */
    static final class Store {

        final ReentrantLock lock = new ReentrantLock();
        private Map<Class<?>, List<Object>> tables = new HashMap<>();
        /** The tables as they were when the open transaction began. */
        Map<Class<?>, List<Object>> saved;
        private final List<WeakReference<RealmResults<?>>> results = new ArrayList<>();

        void checkWrite() {
            if (!lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        synchronized List<Object> rows(Class<?> type) {
            return new ArrayList<>(tables.getOrDefault(type, Collections.emptyList()));
        }

        synchronized Object find(Class<?> type, Field key, Object value) {
            for (Object row : tables.getOrDefault(type, Collections.emptyList())) {
                if (compare(get(key, row), value) == 0) {
                    return row;
                }
            }
            return null;
        }

        /**
         * Stores a copy of the object graph and returns the stored object. An object with the
         * primary key of a stored one updates that one in place when update is set; managed
         * objects are kept as they are.
         */
        @SuppressWarnings("unchecked")
        <E> E copy(E object, boolean update, Map<Object, Object> done) {
            if (object instanceof RealmObject && ((RealmObject) object).realm$store == this) {
                return object;
            }
            Object copied = done.get(object);
            if (copied != null) {
                return (E) copied;
            }
            Class<?> type = object.getClass();
            Field key = primaryKey(type);
            Object existing = key == null ? null : find(type, key, get(key, object));
            if (existing != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + get(key, object));
            }
            Object target = existing != null ? existing : newInstance(type);
            done.put(object, target);
            for (Field field : fields(type)) {
                set(field, target, stored(get(field, object), update, done));
            }
            if (existing == null) {
                add(target);
            }
            return (E) target;
        }

        private Object stored(Object value, boolean update, Map<Object, Object> done) {
            if (value instanceof RealmModel) {
                return copy(value, update, done);
            }
            if (!(value instanceof RealmList)) {
                return value;
            }
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(stored(item, update, done));
            }
            return list;
        }

        private synchronized void add(Object row) {
            tables.computeIfAbsent(row.getClass(), t -> new ArrayList<>()).add(row);
            if (row instanceof RealmObject) {
                ((RealmObject) row).realm$store = this;
            }
        }

        synchronized void remove(Collection<?> rows) {
            Set<Object> removed = Collections.newSetFromMap(new IdentityHashMap<>());
            removed.addAll(rows);
            for (List<Object> table : tables.values()) {
                table.removeIf(removed::contains);
            }
            removed.forEach(row -> mark(row, true));
        }

        synchronized void clear() {
            tables.values().forEach(table -> table.forEach(row -> mark(row, true)));
            tables.clear();
        }

        synchronized void save() {
            saved = new HashMap<>();
            tables.forEach((type, table) -> saved.put(type, new ArrayList<>(table)));
        }

        synchronized void restore() {
            tables.values().forEach(table -> table.forEach(row -> mark(row, true)));
            tables = saved;
            saved = null;
            tables.values().forEach(table -> table.forEach(row -> mark(row, false)));
        }

        private static void mark(Object row, boolean removed) {
            if (row instanceof RealmObject) {
                ((RealmObject) row).realm$removed = removed;
            }
        }

        synchronized void track(RealmResults<?> live) {
            results.add(new WeakReference<>(live));
        }

        void refreshResults() {
            List<RealmResults<?>> live = new ArrayList<>();
            synchronized (this) {
                // A result collected between the two reads is skipped, not refreshed as null.
                results.removeIf(reference -> reference.get() == null);
                for (WeakReference<RealmResults<?>> reference : results) {
                    RealmResults<?> result = reference.get();
                    if (result != null) live.add(result);
                }
            }
            live.forEach(RealmResults::refreshOnItsThread);
        }
    }
}
