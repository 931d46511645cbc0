/*
 * Maps Java class names, as Class.getName gives them, to the SQLite column type Table writes into
 * the schema. Integer types map to INTEGER, floating types to REAL, String and the small
 * primitives to TEXT, and byte arrays to BLOB; any other name yields OTHER.
 */
package abs.data.sql;

import java.util.HashMap;

public enum Type
{
    INTEGER,

    REAL,

    TEXT,

    BLOB,

    OTHER;//不支持类型均用text代替

    private static final HashMap<String, Type> sTypeMap = new HashMap<String, Type>()
    {{
        put(short.class.getName(), INTEGER);
        put(int.class.getName(),INTEGER);
        put(long.class.getName(),INTEGER);
        put(Short.class.getName(), INTEGER);
        put(Integer.class.getName(),INTEGER);
        put(Long.class.getName(),INTEGER);

        put(float.class.getName(),REAL);
        put(double.class.getName(),REAL);
        put(Float.class.getName(), REAL);
        put(Double.class.getName(),REAL);

        // byte, boolean and char are stored as text, and Execute parses them back from strings.
        put(byte.class.getName(), TEXT);
        put(Byte.class.getName(), TEXT);
        put(boolean.class.getName(), TEXT);
        put(Boolean.class.getName(), TEXT);
        put(char.class.getName(), TEXT);
        put(Character.class.getName(), TEXT);
        put(String.class.getName(), TEXT);

        put(byte[].class.getName(), BLOB);
        put(Byte[].class.getName(), BLOB);
    }};

    public static Type get(String className)
    {
        return contains(className) ? sTypeMap.get(className) : OTHER;
    }

    public static boolean contains(String className)
    {
        return sTypeMap.containsKey(className);
    }
}
