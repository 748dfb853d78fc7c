/** Stand-in for LitePal 2.x (not served): one SQLite table per model listed in assets/litepal.xml. */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LitePal {

    private static SQLiteOpenHelper helper;

    /**
     * Reads assets/litepal.xml (dbname, version, mapping classes) and opens that database, creating
     * a table for each mapped class.
     */
    public static void initialize(Context context) {
        String dbName = "litepal";
        int version = 1;
        final List<Class<?>> models = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    models.add(Class.forName(parser.getAttributeValue(null, "class")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> model : models) {
                    // Each column gets only a name and a type, with no NOT NULL, UNIQUE or DEFAULT
                    // clause, because this stub's @Column has only ignore. LitePal's @Column also
                    // has nullable, unique and defaultValue, which shape the column.
                    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                            .append(tableName(model)).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                    for (Field f : columns(model)) {
                        Class<?> t = f.getType();
                        String type = t == String.class ? "TEXT"
                                : t == float.class || t == double.class ? "REAL" : "INTEGER";
                        sql.append(", ").append(f.getName()).append(' ').append(type);
                    }
                    db.execSQL(sql.append(')').toString());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only tables that are missing get created; a table that already exists keeps its
                // old columns. LitePal instead compares each mapped class with its table on a
                // version bump and alters the table to match.
                onCreate(db);
            }
        };
    }

    /** The row with this id, or null when there is none. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, "id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The rows with these ids, or every row when no id is given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, null, null);
        }
        StringBuilder where = new StringBuilder("id IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(ids[i]);
        }
        return query(modelClass, where.append(')').toString(), args);
    }

    /** Deletes the row with this id and returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return helper.getWritableDatabase().delete(tableName(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    private static <T> ArrayList<T> query(Class<T> modelClass, String where, String[] args) {
        ArrayList<T> list = new ArrayList<>();
        List<Field> columns = columns(modelClass);
        try (Cursor c = helper.getWritableDatabase().query(tableName(modelClass), null, where, args, null, null, "id")) {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T model = ctor.newInstance();
                idField(modelClass).setInt(model, c.getInt(c.getColumnIndexOrThrow("id")));
                for (Field f : columns) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(model, c.getString(i));
                    } else if (t == int.class) {
                        f.setInt(model, c.getInt(i));
                    } else if (t == long.class) {
                        f.setLong(model, c.getLong(i));
                    } else if (t == boolean.class) {
                        f.setBoolean(model, c.getInt(i) != 0);
                    } else if (t == float.class) {
                        f.setFloat(model, c.getFloat(i));
                    } else {
                        f.setDouble(model, c.getDouble(i));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /**
     * For LitePalSupport.save(): updates the row with the model's id when there is one, otherwise
     * inserts a row and sets the model's id field to the new row id.
     */
    public static boolean saveModel(Object model) {
        Class<?> modelClass = model.getClass();
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(modelClass)) {
                Object v = f.get(model);
                if (v == null || v instanceof String) {
                    values.put(f.getName(), (String) v);
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else {
                    values.put(f.getName(), ((Number) v).longValue());
                }
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            Field idField = idField(modelClass);
            long id = idField.getLong(model);
            if (id > 0 && db.update(tableName(modelClass), values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            long rowId = db.insert(tableName(modelClass), null, values);
            if (rowId == -1) {
                return false;
            }
            idField.setInt(model, (int) rowId);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Table name: the model's simple class name in lower case. */
    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static Field idField(Class<?> modelClass) {
        try {
            Field f = modelClass.getDeclaredField("id");
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(modelClass + " has no id field", e);
        }
    }

    /** The stored fields: declared, non-static, not id, not @Column(ignore = true), of a plain type. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            Class<?> t = f.getType();
            Column column = f.getAnnotation(Column.class);
            // Only these six types become columns. Any other field, such as a Date, a byte array,
            // a boxed Integer or a reference to another model, is left out without notice. LitePal
            // also stores dates, byte arrays and boxed numbers, and it maps associations between
            // models.
            boolean plain = t == int.class || t == long.class || t == boolean.class || t == String.class
                    || t == float.class || t == double.class;
            if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("id") || !plain
                    || (column != null && column.ignore())) {
                continue;
            }
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }
}
