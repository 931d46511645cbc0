/*
 * Starts a query for an entity class and an optional column list. Every clause method writes into
 * one Group, and each returns a narrower view that offers only the clauses allowed to follow, in
 * the SQL order where, group by, having, order by, limit.
 */
package abs.data.sql.select;

import java.util.List;

public class Select<T>
{
    private Group<T> execute;

    public Select(Class<T> clazz, String[] columns)
    {
        execute = new Group<>();

        execute.setClazz(clazz).setColumns(columns);
    }

    public Where<T> where(String where, String... whereArgs)
    {
        return new Where<T>(execute).where(where, whereArgs);
    }

    public Group<T> group(String group)
    {
        return execute.group(group);
    }

    public Limit<T> order(String order)
    {
        return execute.order(order);
    }

    public Execute<T> limit(int offset, int size)
    {
        return execute.limit(offset, size);
    }

    public Execute<T> limit(int size)
    {
        return limit(0, size);
    }

    public List<T> list()
    {
        return execute.list();
    }

    public T get()
    {
        return execute.get();
    }

    public int count()
    {
        return execute.count();
    }

    public void exe(Callback<List<T>> cb)
    {
        execute.exe(cb);
    }

    /**
     * Returns the Group itself, for reuse or for exe.
     */
    public Execute<T> build()
    {
        return execute;
    }
}
