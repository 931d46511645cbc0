package abs.data.sql.select;

/**
 * description:sql order by 排序
 */
public class Order<T> extends Limit<T>
{
    /**
     * Sets ORDER BY; the returned type exposes only limit and execution.
     */
    public Limit<T> order(String order)
    {
        setOrder(order);
        return this;
    }
}
