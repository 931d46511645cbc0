/*
 * Called with an entity class whose stored rows are reported as changed.
 */
package abs.data.sql.select;

public interface Observer
{
    void onChange(Class clazz);
}
