/*
 * Holds the query once WHERE is set and offers only the later clauses and the run methods, each
 * forwarding to the shared Group.
 */
package abs.data.sql.select;

import java.util.List;

/**
 * description:sql where 查询条件
 */
public class Where<T>
{
    Group<T> execute;

    public Where(Group<T> execute)
    {
        this.execute = execute;
    }

    /**
     * Called by Select.where; whereArgs bind to the ? placeholders in order.
     */
    Where<T> where(String where, String... whereArgs)
    {
        this.execute.setWhere(where, whereArgs);
        return this;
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

    public T get()
    {
        return execute.get();
    }

    public List<T> list()
    {
        return execute.list();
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
     * Returns the shared Group with the where clause already set.
     */
    public Execute<T> build()
    {
        return execute;
    }
}
