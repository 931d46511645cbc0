/*
 * Receives a query's result list each time Execute reruns it after a change.
 */
package abs.data.sql.select;

public interface Callback<T>
{
    void data(T data);
}
