/*
 * Builds and runs one SELECT against an entity class's table and turns each row into a new
 * instance by reflection. Package-private setters store the clauses in fields; the Select, Where,
 * Group and Having builders call these setters on one shared object. buildSql and buildArgs
 * assemble the statement on every query, unless a fixed statement was passed to the public
 * constructor. list, get and count run at once. exe registers this object with Sqlite as an
 * Observer, so the query reruns and the callback fires each time onChange arrives for the same
 * class.
 */
package abs.data.sql.select;

import abs.data.Sqlite;
import abs.data.sql.Column;
import abs.data.sql.Table;
import abs.data.sql.Type;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description:执行sql查询
 */
public class Execute<T> implements Observer
{
    private String where = "";
    private String[] wArgs;

    private String group;
    private String having;
    private String[] hArgs;

    private String order;

    private String limit;

    private Class<T> clazz;

    /**
     * When given, buildSql returns this unchanged. Otherwise each query builds its statement from
     * the current clauses.
     */
    private String sql;
    /**
     * Arguments for a fixed statement; buildArgs overwrites them with the merged where and having
     * arguments when either is set.
     */
    private String[] args;

    /**
     * Null or empty selects *; entries are inserted verbatim, so they may be expressions such as
     * count(*) as size.
     */
    private String[] columns;

    /**
     * Used by the builder subclasses, which fill the query through the setters.
     */
    Execute()
    {

    }

    public Execute(Class clazz, String sql, String... args)
    {
        this.clazz = clazz;
        this.sql = sql;
        this.args = args;
    }

    public String getWhere()
    {
        return where;
    }

    public String[] getWhereArgs()
    {
        return wArgs;
    }

    @Override
    public void onChange(Class clazz)
    {
        // Class identity is compared, so only changes to this query's own entity class trigger a
        // reload. The query runs on a background thread, and AsyncTask delivers the list to the
        // callback on the main thread.
        if (this.clazz == clazz)
        {
            new AsyncTask<Void, Void, List<T>>()
            {
                @Override
                protected List<T> doInBackground(Void... params)
                {
                    return list();
                }

                @Override
                protected void onPostExecute(List<T> list)
                {
                    super.onPostExecute(list);
                    cb.data(list);
                }
            }.execute();
        }
    }

    private Callback<List<T>> cb;

    /**
     * Stores the callback before registering so onChange can use it; this method itself runs no
     * query.
     */
    public void exe(Callback<List<T>> cb)
    {
        this.cb = cb;
        Sqlite.addObserver(this, clazz);
    }

    /**
     * Returns an empty list when the select gives no cursor. If any reflection or parsing step
     * throws, the error is printed and the rows built before it are returned. Sqlite.close runs in
     * every case once a cursor was obtained.
     */
    public List<T> list()
    {
        List<T> list = new ArrayList<T>();

        Table table = Table.get(clazz);

        Cursor cursor = Sqlite.select(buildSql(), buildArgs());

        if (cursor == null)
            return list;

        try
        {
            // The @Id column is filled too, so a row read back can be updated or deleted by its id.
            List<Column> columns = new ArrayList<>(table.getColumns());
            if (table.getIdColumn() != null)
                columns.add(table.getIdColumn());

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                // Needs a no-argument constructor that can be reached; otherwise newInstance
                // throws and reading stops here.
                T t = clazz.newInstance();

                for (Column column : columns)
                {
                    // Looked up by field name, so a selected column must carry the field's name,
                    // or its alias must match it, to be read.
                    int index = cursor.getColumnIndex(column.field.getName());

                    // A column left out of the selected columns keeps the field's default value.
                    if (index < 0)
                        continue;

                    // Type.OTHER columns hold JSON text. For List, ArrayList and LinkedList fields
                    // the element type comes from the generic declaration: String and the boxed
                    // numbers use a matching TypeToken, and any other element class is read as a
                    // list of JsonObject and converted one by one with Gson.
                    if (column.type.equals(Type.OTHER))
                    {
                        Class cls = column.field.getType();

                        if ("java.util.List".equals(column.field.getType().getName()) ||
                        "java.util.ArrayList".equals(column.field.getType().getName()) ||
                                "java.util.LinkedList".equals(column.field.getType().getName()))
                        {
                            ParameterizedType pt = (ParameterizedType) column.field.getGenericType();
                            Class typeCls = (Class)pt.getActualTypeArguments()[0];

                            if (String.class.getName().equals(typeCls.getName()))
                            {
                                java.lang.reflect.Type type = new TypeToken<ArrayList<String>>(){}.getType();
                                ArrayList<String > strs = new Gson().fromJson(cursor.getString(index),type);
                                column.field.set(t, strs);
                            }
                            else if (Integer.class.getName().equals(typeCls.getName()))
                            {
                                java.lang.reflect.Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
                                ArrayList<Integer> nos = new Gson().fromJson(cursor.getString(index),type);
                                column.field.set(t, nos);
                            }
                            else if (Long.class.getName().equals(typeCls.getName()))
                            {
                                java.lang.reflect.Type type = new TypeToken<ArrayList<Long>>(){}.getType();
                                ArrayList<Long> nos = new Gson().fromJson(cursor.getString(index),type);
                                column.field.set(t, nos);
                            }
                            else if (Short.class.getName().equals(typeCls.getName()))
                            {
                                java.lang.reflect.Type type = new TypeToken<ArrayList<Short>>(){}.getType();
                                ArrayList<Short> nos = new Gson().fromJson(cursor.getString(index),type);
                                column.field.set(t, nos);
                            }
                            else if (Float.class.getName().equals(typeCls.getName()))
                            {
                                java.lang.reflect.Type type = new TypeToken<ArrayList<Float>>(){}.getType();
                                ArrayList<Float> nos = new Gson().fromJson(cursor.getString(index),type);
                                column.field.set(t, nos);
                            }
                            else if (Double.class.getName().equals(typeCls.getName()))
                            {
                                java.lang.reflect.Type type = new TypeToken<ArrayList<Double>>(){}.getType();
                                ArrayList<Double> nos = new Gson().fromJson(cursor.getString(index),type);
                                column.field.set(t, nos);
                            }
                            else
                            {
                                java.lang.reflect.Type types = new TypeToken<ArrayList<JsonObject>>(){}.getType();
                                ArrayList<JsonObject> objs = new Gson().fromJson(cursor.getString(index),types);

                                ArrayList<Object> objList = new ArrayList<>();
                                // A NULL column gives a null list from Gson, and the field then
                                // keeps its default value.
                                if (objs != null)
                                {
                                    for (JsonObject obj : objs)
                                    {
                                        objList.add(new Gson().fromJson(obj, typeCls));
                                    }

                                    column.field.set(t, objList);
                                }
                            }


                        }
                        else
                        {
                            // Any other unsupported type is a single JSON value deserialized
                            // straight into the field's class.
                            column.field.set(t, new Gson().fromJson(cursor.getString(index), cls));
                        }
                    }
                    else
                    {
                        // Boolean, char and byte were stored as text and are parsed back: "true"
                        // gives true, and a char is the string's first character. set() fills
                        // primitive and boxed fields alike; NULL leaves a boxed field null.
                        if (cursor.isNull(index) && !column.field.getType().isPrimitive())
                            column.field.set(t, null);

                        else if (column.field.getType() == int.class || column.field.getType() == Integer.class)
                            column.field.set(t, cursor.getInt(index));

                        else if (column.field.getType() == long.class || column.field.getType() == Long.class)
                            column.field.set(t, cursor.getLong(index));

                        else if (column.field.getType() == short.class || column.field.getType() == Short.class)
                            column.field.set(t, cursor.getShort(index));

                        else if (column.field.getType() == float.class || column.field.getType() == Float.class)
                            column.field.set(t, cursor.getFloat(index));

                        else if (column.field.getType() == double.class || column.field.getType() == Double.class)
                            column.field.set(t, cursor.getDouble(index));

                        else if (column.field.getType() == String.class)
                            column.field.set(t, cursor.getString(index));

                        else if (column.field.getType() == byte[].class || column.field.getType() == Byte[].class)
                            column.field.set(t, cursor.getBlob(index));

                        else if (column.field.getType() == boolean.class || column.field.getType() == Boolean.class)
                            column.field.set(t, new Boolean(cursor.getString(index)));

                        else if (column.field.getType() == char.class || column.field.getType() == Character.class)
                            column.field.set(t, new Character(cursor.getString(index).charAt(0)));

                        else if (column.field.getType() == byte.class || column.field.getType() == Byte.class)
                            column.field.set(t, new Byte(cursor.getString(index)));
                    }
                }

                list.add(t);

                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Sqlite.close();
        }

        return list;
    }

    public T get()
    {
        // 0 , 1 keeps only the first row; the limit stays set on this object, so later list calls
        // on it also return at most one row.
        this.limit = "0 , 1";
        List<T> list = list();
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Selects count(*) aliased as size in place of the columns, for this query only; returns 0
     * when reading the cursor throws.
     */
    public int count()
    {
        String[] columns = this.columns;
        this.columns = new String[1];
        this.columns[0] = "count(*) as size";

        int size = 0;
        Cursor cursor = Sqlite.select(buildSql(), buildArgs());
        // Restored right after the select, so later list calls on this object still use the
        // caller's columns.
        this.columns = columns;

        try
        {
            cursor.moveToFirst();
            size = cursor.getInt(cursor.getColumnIndex("size"));

            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Sqlite.close();
        }

        return size;
    }

    String buildSql()
    {
        // Example: columns {a, b}, where id > ?, order a and no limit give SELECT a,b FROM Note
        // WHERE id > ? ORDER BY a.
        if (TextUtils.isEmpty(sql))
        {
            StringBuffer sqlBuffer = new StringBuffer("SELECT").append(" ");

            if (columns != null && columns.length != 0)
            {
                for (String column : columns)
                    sqlBuffer.append(column + ",");
            } else
                sqlBuffer.append("*").append(" ");

            // Drops either the trailing comma after the last column or the space after *.
            sqlBuffer.deleteCharAt(sqlBuffer.length() - 1)
                    .append(" ")
                    .append("FROM").append(" ")
                    .append(clazz.getSimpleName()).append(" ");


            if (!TextUtils.isEmpty(where))
                sqlBuffer.append("WHERE").append(" ").append(where).append(" ");

            if (!TextUtils.isEmpty(group))
                sqlBuffer.append("GROUP BY").append(" ").append(group).append(" ");

            if (!TextUtils.isEmpty(having))
                sqlBuffer.append("HAVING").append(" ").append(having).append(" ");

            if (!TextUtils.isEmpty(order))
                sqlBuffer.append("ORDER BY").append(" ").append(order).append(" ");

            if (!TextUtils.isEmpty(limit))
                sqlBuffer.append("LIMIT").append(" ").append(limit).append(" ");

            return sqlBuffer.toString();
        }

        return sql;
    }

    /**
     * Where arguments come first and having arguments after, matching the order of their
     * placeholders in the built statement. With neither given, the constructor's args are returned
     * as they are.
     */
    String[] buildArgs()
    {
        List<String> objects = new ArrayList<>();

        if (wArgs != null && wArgs.length > 0)
            objects.addAll(Arrays.asList(wArgs));

        if (hArgs != null && hArgs.length > 0)
            objects.addAll(Arrays.asList(hArgs));

        if (objects.size() == 0)
            return args;

        // Also stored in args, so the merged array replaces any constructor arguments.
        return (this.args = objects.toArray(new String[objects.size()]));
    }

    Execute setClazz(Class clazz)
    {
        this.clazz = clazz;
        return this;
    }

    Execute<T> setColumns(String[] columns)
    {
        this.columns = columns;
        return this;
    }

    /**
     * Replaces both the clause and its arguments, so a second call keeps only the last condition.
     */
    Execute<T> setWhere(String where, String... args)
    {
        this.where = where;
        this.wArgs = args;
        return this;
    }

    Execute<T> setGroup(String group)
    {
        this.group = group;
        return this;
    }

    Execute<T> setHaving(String having, String... args)
    {
        this.having = having;
        this.hArgs = args;
        return this;
    }

    Execute<T> setOrder(String order)
    {
        this.order = order;
        return this;
    }

    /**
     * Text placed after LIMIT, such as the offset,size that Limit builds.
     */
    Execute<T> setLimit(String limit)
    {
        this.limit = limit;
        return this;
    }
}
