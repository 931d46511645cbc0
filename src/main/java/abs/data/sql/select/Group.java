/*
 * Adds GROUP BY to the shared query and passes HAVING to a Having wrapper around the same object.
 */
package abs.data.sql.select;

/**
 * description:sql group by 分组
 */
public class Group<T> extends Order<T>
{
    Group<T> group(String group)
    {
        setGroup(group);
        return this;
    }

    public Having<T> having(String having, String... args)
    {
        return new Having<T>(this).having(having, args);
    }
}
