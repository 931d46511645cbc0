/*
 * Pairs a mapped entity field with the SQLite type chosen for its column.
 */
package abs.data.sql;

import java.lang.reflect.Field;

public class Column
{
    public Column(Field field, Type type)
    {
        this.field = field;
        this.type = type;
    }

    public Field field;

    public Type type;
}
