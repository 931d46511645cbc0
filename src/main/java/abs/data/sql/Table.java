/*
 * Maps an entity class to an SQLite table named by the class's simple name. Building a Table reads
 * the declared fields, skips ignored and hidden ones, and either creates the table or adds each
 * field missing from the existing table as a new column. The resulting column list leaves out the
 * single @Id field, which is kept apart in idColumn; Execute reads rows into both.
 */
package abs.data.sql;

import abs.data.Sqlite;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Table
{
    /**
     * Keyed by fully qualified class name, so the schema check in init runs once per class for the
     * life of the process.
     */
    private static final HashMap<String, Table> sTable = new HashMap<>();

    public static Table get(Class clazz)
    {
        if (clazz == null)
            throw new RuntimeException("clazz 不能为空");

        Table table = sTable.get(clazz.getName());
        if (table == null)
        {
            table = new Table(clazz);
            sTable.put(clazz.getName(), table);
        }

        return table;
    }

    private List<Column> columns;

    private Column idColumn;

    private String name;

    private Class clazz;

    public Class getTClass()
    {
        return clazz;
    }

    public String getName()
    {
        return name;
    }

    public List<Column> getColumns()
    {
        return columns;
    }

    public Column getIdColumn()
    {
        return idColumn;
    }

    private Table(Class clazz)
    {
        this.clazz = clazz;

        init();
    }

    private void init()
    {
        Field[] fields = clazz.getDeclaredFields();

        if (fields == null)
            throw new RuntimeException(clazz.getName() + " 出错:类中无属性");

        name = clazz.getSimpleName();

        columns = new ArrayList<>();

        // Needs name set first, because the lookup queries sqlite_master by table name; null means
        // the table does not exist yet, and a CREATE statement is built instead of ALTERs.
        List<String> dbColumn = getDbColumns();

        StringBuffer sql = new StringBuffer();

        for (Field field : fields)
        {
            if (field.getAnnotation(Ignore.class) != null)
                continue;

            // CREATOR is the static field of Parcelable classes, and this$ names the hidden
            // reference an inner class keeps to its outer instance; neither holds row data.
            if ("CREATOR".equals(field.getName()))
                continue;

            if (field.getName().startsWith("this$"))
                continue;

            Column column = new Column(field, Type.get(field.getType().getName()));

            if (dbColumn != null)
            {
                if (!isDbContains(dbColumn, column))
                {
                    // Fields of type Type.OTHER get a text column, and Execute reads them back as
                    // JSON.
                    Sqlite.exeSql("ALTER TABLE " + name + " ADD COLUMN " + column.field.getName() + " " + (column.type.equals(Type.OTHER) ? "text" : column.type));
                }
            } else
            {
                try
                {
                    sql.append(column.field.getName())
                            .append(" ")
                            .append(column.type.equals(Type.OTHER) ? "text" : column.type);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    throw new RuntimeException(column.field.getName() + " type is not support");
                }
            }

            Id id = field.getAnnotation(Id.class);

            boolean isId = false;

            if (id != null)
            {
                // Key constraints go only into a new CREATE statement; on an existing table the
                // @Id checks still run, but the schema is left as it is.
                if (dbColumn == null)
                    sql.append(" ").append("PRIMARY KEY");

                if (idColumn != null)
                    throw new RuntimeException(clazz.getName() + " 出错:在类中只能对一个属性 注解@Id");

                isId = true;

                if (id.value())
                {
                    if (!isAutoType(field.getType()))
                        throw new RuntimeException(clazz.getName() + " 出错:主键自增长 类型只能为int,Integer,long,Long 中一种类型");

                    if (dbColumn == null)
                        sql.append(" ").append("AUTOINCREMENT");
                }

                idColumn = column;
            }

            // The id field is kept only in idColumn; Execute appends it back when reading rows.
            if (!isId)
                columns.add(column);

            if (dbColumn == null)
                sql.append(",");
        }

        // Each field ended with a comma, and the last one is dropped here. Example: @Id long id
        // and String title in class Note give CREATE TABLE IF NOT EXISTS Note(id INTEGER PRIMARY
        // KEY AUTOINCREMENT,title TEXT). For an existing table nothing was appended, so no CREATE
        // runs.
        if (!TextUtils.isEmpty(sql))
        {
            sql.deleteCharAt(sql.length() - 1);
            sql.insert(0, "CREATE TABLE IF NOT EXISTS " + name + "(").append(") ");
            Sqlite.exeSql(sql.toString());
        }
    }

    /**
     * Recovers column names from the stored CREATE text: the part between the first ( and the
     * first ) is split on commas, and the first word of each definition is kept. Example: Note(id
     * INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT) gives [id, title].
     */
    private List<String> getDbColumns()
    {
        List<String> columnNames = null;
        Cursor cursor = Sqlite.select("select sql from sqlite_master where type ='table' and  name ='" + name + "'");
        if ((cursor != null) && (cursor.moveToFirst()))
        {
            columnNames = new ArrayList<>();
            String createSql = cursor.getString(0);

            int sPosition = createSql.indexOf("(");
            int endPosition = createSql.indexOf(")");

            String[] definitions = createSql.substring(sPosition + 1, endPosition).split(",");

            for (String definition : definitions)
            {
                String[] words = definition.trim().split(" ");
                columnNames.add(words[0]);
            }
        }
        return columnNames;
    }

    /**
     * Removes the matched name before returning true; the method returns right after the removal,
     * so the changed list is never iterated further.
     */
    private boolean isDbContains(List<String> list, Column column)
    {
        boolean flag = false;
        for (String str : list)
        {
            if (str.equals(column.field.getName()))
            {
                flag = true;
                list.remove(str);
                return flag;
            }
        }
        return flag;
    }

    private boolean isAutoType(Class clazz)
    {
        return clazz == int.class || clazz == Integer.class ||
                clazz == long.class || clazz == Long.class;
    }
}
