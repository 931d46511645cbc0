/*
 * Offers only the steps that may follow HAVING, which are order, limit and the run methods. Each
 * one forwards to the wrapped Group, so the clauses stay in SQL order and all of them land on one
 * query object.
 */
package abs.data.sql.select;

import java.util.List;

public class Having<T>
{
    private Group<T> group;

    public Having(Group group)
    {
        this.group = group;
    }

    Having<T> having(String having, String... args)
    {
        group.setHaving(having, args);
        return this;
    }

    public Limit<T> order(String order)
    {
        return group.order(order);
    }

    /**
     * offset is the number of rows to skip; limit(size) starts at 0.
     */
    public Execute<T> limit(int offset, int size)
    {
        return group.limit(offset, size);
    }

    public Execute<T> limit(int size)
    {
        return limit(0, size);
    }

    public T get()
    {
        return group.get();
    }

    public List<T> list()
    {
        return group.list();
    }

    public int count()
    {
        return group.count();
    }

    public void exe(Callback<List<T>> cb)
    {
        group.exe(cb);
    }

    /**
     * Returns the same Group, holding every clause set so far.
     */
    public Execute<T> build()
    {
        return group;
    }
}
