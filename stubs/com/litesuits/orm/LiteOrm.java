// Replacement for LiteOrm (the obfuscated a(Context, String) is its single-instance factory): a
// SQLite database whose tables are made from annotated entity classes. Each non-static,
// non-transient String/int/long/double field declared in the class is a column (@Column renames it,
// @PrimaryKey/@NotNull/@Unique add constraints); values go in as bound parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm extends SQLiteOpenHelper implements DataBase {
    private static LiteOrm instance;
    private final Set<Class<?>> createdTables = new HashSet<>();

    private LiteOrm(Context context, String dbName) {
        super(context.getApplicationContext(), dbName, null, 1);
    }

    public static synchronized DataBase a(Context context, String dbName) {
        if (instance == null) {
            instance = new LiteOrm(context, dbName);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized <T> int a(Class<T> claxx) {
        return table(claxx).delete(tableName(claxx), null, null);
    }

    @Override
    public synchronized <T> ArrayList<T> b(Class<T> claxx) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = table(claxx).query(tableName(claxx), null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T entity = claxx.getDeclaredConstructor().newInstance();
                for (Field field : columns(claxx)) {
                    readField(cursor, cursor.getColumnIndex(columnName(field)), field, entity);
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public synchronized long a(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized long b(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private long write(Object entity, int conflict) {
        Class<?> claxx = entity.getClass();
        ContentValues values = new ContentValues();
        Field autoKey = null;
        try {
            for (Field field : columns(claxx)) {
                Object value = field.get(entity);
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                if (key != null && key.value() == PrimaryKey.AssignType.AUTO_INCREMENT
                        && ((Number) value).longValue() == 0) {
                    autoKey = field;
                    continue;
                }
                putValue(values, columnName(field), value);
            }
            long rowId = table(claxx).insertWithOnConflict(tableName(claxx), null, values, conflict);
            if (autoKey != null && rowId != -1) {
                setNumber(autoKey, entity, rowId);
            }
            return rowId;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private SQLiteDatabase table(Class<?> claxx) {
        SQLiteDatabase db = getWritableDatabase();
        if (createdTables.add(claxx)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                    .append(tableName(claxx)).append("\" (");
            List<Field> fields = columns(claxx);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Class<?> type = field.getType();
                sql.append(i == 0 ? "" : ", ").append('"').append(columnName(field)).append("\" ");
                sql.append(type == String.class ? "TEXT" : type == double.class ? "REAL" : "INTEGER");
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                if (key != null) {
                    sql.append(" PRIMARY KEY");
                    if (key.value() == PrimaryKey.AssignType.AUTO_INCREMENT) {
                        sql.append(" AUTOINCREMENT");
                    }
                }
                if (field.getAnnotation(NotNull.class) != null) {
                    sql.append(" NOT NULL");
                }
                if (field.getAnnotation(Unique.class) != null) {
                    sql.append(" UNIQUE");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String tableName(Class<?> claxx) {
        Table table = claxx.getAnnotation(Table.class);
        return table != null ? table.value() : claxx.getSimpleName();
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.value() : field.getName();
    }

    /**
     * Only String, int, long and double fields become columns here, and other fields are skipped
     * without error; LiteOrm itself also stores other field types, such as boolean and Date.
     */
    private static List<Field> columns(Class<?> claxx) {
        List<Field> fields = new ArrayList<>();
        for (Field field : claxx.getDeclaredFields()) {
            int mod = field.getModifiers();
            Class<?> type = field.getType();
            boolean stored = type == String.class || type == int.class || type == long.class || type == double.class;
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && stored) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null || value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    private static void readField(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == double.class) {
            field.setDouble(entity, cursor.getDouble(index));
        } else {
            setNumber(field, entity, cursor.getLong(index));
        }
    }

    private static void setNumber(Field field, Object entity, long value) throws IllegalAccessException {
        if (field.getType() == int.class) {
            field.setInt(entity, (int) value);
        } else {
            field.setLong(entity, value);
        }
    }
}
