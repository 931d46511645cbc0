/*
 * Sets LIMIT as offset,size; limit(20, 10) skips 20 rows and returns up to 10.
 */
package abs.data.sql.select;

/**
 * description:sql limit 区间
 */
public class Limit<T> extends Execute<T>
{
    public Execute<T> limit(int offset, int size)
    {
        setLimit(offset + "," + size);
        return this;
    }

    public Execute<T> limit(int size)
    {
        return limit(0, size);
    }
}
