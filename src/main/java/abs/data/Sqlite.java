/*
 * Static facade over one shared Builder that runs insert, delete, update, raw select and raw SQL
 * against the single database file owned by Helper. Tables and columns are described by Table and
 * Column metadata. Writes open the connection through a reference counter and close it when the
 * count falls back to zero, so nested calls share one SQLiteDatabase. After a write, observers
 * registered for the written entity class are told on the main thread, and observers whose screen
 * is finishing or detached are dropped. init or get must run before any static helper, because
 * those helpers dereference sBuilder directly.
 */
package abs.data;

import abs.data.sql.Column;
import abs.data.sql.Table;
import abs.data.sql.Type;
import abs.data.sql.select.Observer;
import abs.data.sql.select.Select;
import abs.ui.AbsUI;
import abs.ui.adapter.AbsBAdapter;
import abs.util.LG;
import abs.util.UIThread;
import abs.util.Util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class Sqlite {

  // Shared Builder, set by init(Context) / get(Context); the static helpers below need it set first
  private static volatile Builder sBuilder = null;

  /**
   * Only forces creation of the shared Builder, so later static calls find sBuilder set.
   */
  public static void init( final Context context ) {
    get ( context );
  }

  /** Returns the shared {@link Builder}, creating it on the first call. */
  public static synchronized Builder get( final Context context ) {
    if ( sBuilder == null ) {
      synchronized ( Sqlite.class ) {
        if ( sBuilder == null ) {
          // Builder.get returns its own singleton, so sBuilder and Builder.instance always hold
          // the same object.
          sBuilder = Builder.get ( context );
        }
      }
    }
    return sBuilder;
  }

  public static < T > void insert( final T obj ) {
    sBuilder.insert ( obj );
  }

  public static < T > void insert( final T obj, String where, String... args ) {
    sBuilder.insert ( obj, where, args );
  }

  public static < T > void insert( final List< T > listObj ) {
    sBuilder.insert ( listObj );
  }

  public static < T > void insert( final List< T > listObj, String where, String... args ) {
    sBuilder.insert ( listObj, where, args );
  }

  public static < T > void delete( final T obj ) {
    sBuilder.delete ( obj );
  }

  public static void delete( final Class clazz ) {
    sBuilder.delete ( clazz );
  }

  public static void delete( final Class clazz, String where, String... args ) {
    sBuilder.delete ( clazz, where, args );
  }

  public static < T > void update( final T obj ) {
    sBuilder.update ( obj );
  }

  public static void update( final Class clazz, String set ) {
    sBuilder.update ( clazz, set );
  }

  public static void update( final Class clazz, String set, String where, String... args ) {
    sBuilder.update ( clazz, set, where, args );
  }

  public static < T > Select< T > select( final Class< T > clazz, String... columns ) {
    return sBuilder.select ( clazz, columns );
  }

  public static Cursor select( String sql, String... args ) {
    return sBuilder.select ( sql, args );
  }

  public static void exeSql( String sql, String... args ) {
    sBuilder.exeSql ( sql, args );
  }

  public static void addObserver( final Observer observer, final Class clazz, final Class... clazzs ) {
    sBuilder.addObserver ( observer, clazz, clazzs );
  }

  public static void removeObserver( final Observer observer ) {
    sBuilder.removeObserver ( observer );
  }

  public static void close( ) {
    sBuilder.close ( );
  }

  public static class Builder {

    private static volatile Builder instance;

    private Helper dbHelper;

    private SQLiteDatabase database;

    /**
     * Counts open() calls not yet matched by close(); the database is opened when the count goes
     * from 0 to 1 and closed when it returns to 0.
     */
    private AtomicInteger counter = new AtomicInteger( );

    /**
     * Maps each observer to every entity class it watches; invoke scans it after each write.
     */
    private Map< Observer, Class[] > observerMap = new HashMap< Observer, Class[] >( );

    private Builder( final Context context ) {
      dbHelper = new Helper ( context );
    }

    /** Returns the single {@link Builder} instance, creating it on the first call. */
    public static synchronized Builder get( final Context context ) {
      if ( instance == null ) {
        synchronized ( Sqlite.class ) {
          if ( instance == null ) {
            instance = new Builder ( context );
          }
        }
      }
      return instance;
    }

    /**
     * For example, two nested writes give counter 1 (opens), then 2 (reuses), then close() gives 1
     * (keeps open), then 0 (closes).
     */
    private synchronized SQLiteDatabase open( ) {
      if ( counter.incrementAndGet ( ) == 1 ) {
        // Opening new database
        database = dbHelper.getWritableDatabase ( );
      }
      return database;
    }

    private synchronized void close( ) {
      if ( counter.decrementAndGet ( ) == 0 ) {
        // Closing database
        database.close ( );
      }
    }

    /**
     * Merges the new classes with any already registered for this observer and calls onChange once
     * per class straight away. For example, an observer holding [A] that is added again with B
     * ends up with [B, A] and receives onChange(B) and onChange(A); registering A twice keeps two
     * entries for A.
     */
    public void addObserver( final Observer observer, final Class clazz, final Class... clazzs ) {
      List< Class > allClazz = null;
      // Java passes an empty varargs array when no extra classes are given, so that case and null
      // both reduce to the single clazz.
      if ( clazzs == null || clazzs != null && clazzs.length == 0 ) {
        allClazz = new ArrayList< Class > ( );
        allClazz.add ( clazz );
      } else {
        // asList builds a new ArrayList rather than a fixed-size view, so adding clazz to it
        // works.
        allClazz = asList ( clazzs );
        allClazz.add ( clazz );
      }

      if ( observerMap.containsKey ( observer ) ) {
        allClazz.addAll ( asList ( observerMap.get ( observer ) ) );
        observerMap.remove ( observer );
      }
      for ( Class aClass : allClazz ) {
        observer.onChange ( aClass );
      }
      observerMap.put ( observer, allClazz.toArray ( new Class[ 0 ] ) );
    }

    private List< Class > asList( Class[] clazz ) {
      List< Class > clazzs = new ArrayList< Class > ( );
      for ( int i = 0; i < clazz.length; i++ ) {
        clazzs.add ( clazz[ i ] );
      }
      return clazzs;
    }

    public void removeObserver( Observer observer ) {
      observerMap.remove ( observer );
    }

    /**
     * Called after a write with the changed entity class. Every observer is checked: invalid ones
     * are removed, and matching ones get onChange posted to the main thread rather than run
     * inline.
     */
    private void invoke( final Class clazz ) {
      Set< Map.Entry< Observer, Class[] > > set = observerMap.entrySet ( );

      // iterator removal keeps the loop safe while dropping stale observers
      Iterator< Map.Entry< Observer, Class[] > > iterator = set.iterator ( );
      while ( iterator.hasNext ( ) ) {
        final Map.Entry< Observer, Class[] > entry = iterator.next ( );
        final Observer itemObserve = entry.getKey ( );
        if ( valid ( itemObserve ) ) {
          final Class[] itemClazz = entry.getValue ( );
          if ( contains ( itemClazz, clazz ) ) {
            try {
              UIThread.runOnMainThreadAsync ( new Runnable( ) {
                @Override
                public void run( ) {
                  itemObserve.onChange ( clazz );
                }
              } );
            } catch (Exception e) {
              e.printStackTrace ( );
              // If posting the callback throws, the observer is dropped so later writes do not
              // retry it.
              iterator.remove ( );
            }
          }
        } else {
          iterator.remove ( );
        }
      }
    }

    /**
     * Observers that are not an Activity, Fragment or AbsBAdapter always count as valid. An
     * adapter whose getUI call throws also stays valid, because flag keeps its initial true.
     */
    private boolean valid( Observer observer ) {
      boolean flag = true;
      if ( observer instanceof Activity ) {
        Activity activity = ( Activity ) observer;
        flag = !activity.isFinishing ( );
      } else if ( observer instanceof Fragment ) {
        Fragment fragment = ( Fragment ) observer;
        flag = fragment.isAdded ( );
      } else if ( observer instanceof AbsBAdapter ) {
        try {
          AbsUI ui = ( ( AbsBAdapter ) observer ).getUI ( );
          flag = !ui.isFinishing ( );
        } catch (Exception e) {
          e.printStackTrace ( );
        }
      }
      return flag;
    }

    /**
     * Compares by identity, so a subclass does not match a registration for its superclass.
     */
    private boolean contains( Class[] clazzs, Class clazz ) {
      int len = clazzs.length;
      for ( int i = 0; i < len; i++ ) {
        if ( clazzs[ i ] == clazz ) return true;
      }
      return false;
    }

    /** 一次插入一条数据 */
    public < T > void insert( final T obj ) {
      // A null where means no delete step, only appended rows.
      insert ( obj, null );
    }

    public < T > void insert( final T obj, String where, String... args ) {
      LG.i ( "insert T" );
      List< T > list = new ArrayList< T > ( );
      list.add ( obj );

      insert ( list, where, args );
    }

    /** 一次插入多条数据 */
    public < T > void insert( final List< T > listObj ) {
      insert ( listObj, null, new String[ 0 ] );
    }

    // 插入多条数据, 一次操作中只能插入同一个类型的数据, 如果需要插入多个类型的数据,可以使用新的事务进行操作。
    public < T > void insert( final List< T > listObj, String where, String... args ) {
      Table table = null;
      try {
        // An empty or null list returns before opening, so table stays null and the finally block
        // neither closes nor notifies.
        if ( listObj == null || listObj.size ( ) == 0 ) return; // 无数据
        if ( null != where ) {
          // The table comes from the first element's class; every element is read through that
          // class's fields, so the list must hold one type.
          table = Table.get ( listObj.get ( 0 ).getClass ( ) );
          open ( );

          // begin DB transaction
          database.beginTransaction ( );

          // delete if need
          if ( "".equals ( where ) ) {
            database.compileStatement ( "DELETE FROM " + table.getName ( ) ).executeUpdateDelete ( );
          } else {
            String sql = "DELETE FROM " + table.getName ( ) + ( Util.isEmpty ( where ) ? " " : ( " WHERE " + where ) );
            SQLiteStatement sqls = database.compileStatement ( sql );
            sqls.bindAllArgsAsStrings ( args );
            sqls.executeUpdateDelete ( );
          }
        }
        // Reached with table still null only when where was null, so the database is opened and
        // the transaction begun exactly once either way.
        if ( null == table ) {
          table = Table.get ( listObj.get ( 0 ).getClass ( ) );
          open ( );

          // begin DB transaction
          database.beginTransaction ( );
        }

        LG.i ( "insert List<" + table.getName ( ) + "> " + ( null != where ? ", delete " + ( Util.isEmpty ( where ) ? "ALL" : "where" ) + " " + where + ( null == args || args.length == 0 ? "" : " args:" + args.toString ( ) ) : "" ) );

        List< Column > columns = table.getColumns ( );
        StringBuffer sql = new StringBuffer ( "INSERT INTO" );
        sql.append ( " " ).append ( table.getName ( ) ).append ( " " );

        // add insert columns
        StringBuffer updateBf = new StringBuffer ( );
        StringBuffer insertBf = new StringBuffer ( );
        // Names and placeholders follow the same column order. For columns id,name this yields
        // "INSERT INTO t (id,name) VALUES (?,?)". With no columns, deleteCharAt(-1) throws and the
        // whole insert fails.
        for ( Column dbColumn : columns ) {
          updateBf.append ( dbColumn.field.getName ( ) ).append ( "," );
          insertBf.append ( "?" ).append ( "," );
        }

        sql.append ( "(" ).append ( updateBf.deleteCharAt ( updateBf.length ( ) - 1 ).toString ( ) ).append ( ") " );
        sql.append ( "VALUES " ).append ( "(" ).append ( insertBf.deleteCharAt ( insertBf.length ( ) - 1 ).toString ( ) ).append ( ")" );

        // add operate arg
        SQLiteStatement sqls = database.compileStatement ( sql.toString ( ) );
        // One compiled statement is reused for every row. Each placeholder is rebound on every
        // pass, so no value carries over from the previous row.
        for ( T obj : listObj ) {
          List< String > objArgs = new ArrayList< String > ( );
          for ( Column dbColumn : columns ) {
            // Values are bound as text: OTHER columns as Gson JSON, all others through string
            // concatenation; a null value is bound as NULL.
            if ( dbColumn.type == Type.OTHER ) {
              objArgs.add ( new Gson ( ).toJson ( dbColumn.field.get ( obj ) ) );
            } else {
              objArgs.add ( dbColumn.field.get ( obj ) == null ? null : "" + dbColumn.field.get ( obj ) );
            }
          }
          for ( int i = 0; i < objArgs.size ( ); i++ ) {
            // SQLite bind indexes start at 1, hence i + 1.
            if ( objArgs.get ( i ) == null ) sqls.bindNull ( i + 1 );
            else sqls.bindString ( i + 1, objArgs.get ( i ) );
          }
          sqls.executeInsert ( );
        }

        if ( sqls != null ) {
          sqls.close ( );
        }

        // set Transaction is successful;
        if ( null != table ) database.setTransactionSuccessful ( );

      } catch (Exception e) {
        e.printStackTrace ( );
        throw new RuntimeException ( e.getMessage ( ) );
      } finally {
        // endTransaction commits or rolls back, and close() balances the open() done above.
        if ( database != null && database.isOpen ( ) && null != table ) {
          database.endTransaction ( );
          close ( );
        }
        if ( null != table ) {
          // Runs whenever table was resolved, whether the transaction committed or rolled back.
          invoke ( table.getTClass ( ) );
        }
      }
    }

    /** 删除这条数据 */
    public < T > void delete( final T obj ) {
      LG.i ( "delete T" );
      Table table;
      try {
        // Deletes by the @Id column only. The id value goes through String.valueOf, so a null id
        // is bound as the text "null".
        table = Table.get ( obj.getClass ( ) );
        if ( table.getIdColumn ( ) == null ) {
          throw new RuntimeException ( obj.getClass ( ) + " 出错: 该类没有注解@Id" );
        } else {
          // 获取 id 列, 以及列值
          delete ( obj.getClass ( ), table.getIdColumn ( ).field.getName ( ) + " = ?", String.valueOf ( table.getIdColumn ( ).field.get ( obj ) ) );
        }
      } catch (IllegalAccessException e) {
        throw new RuntimeException ( e.getMessage ( ) );
      }
    }

    /** 删除所有clazz数据 */
    public void delete( final Class clazz ) {
      LG.i ( "delete clazz" );
      // A null where adds no WHERE clause, so every row of the class's table is removed.
      delete ( clazz, null );
    }

    /** 发送on change 通知 */
    public void delete( final Class clazz, String where, String... args ) {
      Table table = null;
      SQLiteStatement sqls = null;
      try {
        table = Table.get ( clazz );

        open ( );
        StringBuffer sql = new StringBuffer ( );

        // delete and table name
        sql.append ( "DELETE" ).append ( " " ).append ( "FROM" ).append ( " " ).append ( table.getName ( ) );

        if ( !TextUtils.isEmpty ( where ) ) {
          sql.append ( " " ).append ( "WHERE" ).append ( " " ).append ( where );
          LG.i ( sql.toString ( ) );
          sqls = database.compileStatement ( sql.toString ( ) );
          sqls.bindAllArgsAsStrings ( args ); // bind arg
        } else {
          LG.i ( sql.toString ( ) );
          sqls = database.compileStatement ( sql.toString ( ) );
        }

        // Observers are told when at least one row was removed. An empty-string where also forces
        // notification even on an empty table; other zero-row cases depend on Util.isEmpty(where).
        if ( sqls.executeUpdateDelete ( ) > 0 || ( "".equals ( where ) || !Util.isEmpty ( where ) ) ) {
          invoke ( clazz );
        }
      } catch (Exception e) {
        throw new RuntimeException ( e.getMessage ( ) );
      } finally {
        if ( sqls != null ) {
          sqls.close ( );
        }
        // A non-null table means open() ran; a lookup that threw leaves nothing to close.
        if ( null != table ) close ( );
      }
      LG.i ( "delete clazz where" );
    }

    /** 发送on change 通知 */
    public < T > void update( final T obj ) {
      LG.i ( "update T " );
      Table table;
      try {
        // Rewrites every column, id included, and matches the row by the @Id column value appended
        // as the last argument.
        table = Table.get ( obj.getClass ( ) );
        if ( table.getIdColumn ( ) == null ) {
          throw new RuntimeException ( obj.getClass ( ) + " 出错: 该类没有注解@Id" );
        } else {
          // 获取 id 列, 及列值
          List< Column > columns = table.getColumns ( );
          StringBuffer set = new StringBuffer ( );
          List< String > setArgs = new ArrayList< String > ( );
          // Values are written as insert writes them: OTHER columns as Gson JSON, a null value as NULL.
          for ( Column column : columns ) {
            Object value = column.field.get ( obj );
            // A null plain value is written as a literal NULL with no placeholder, so setArgs
            // stays aligned with the "?" markers. A null OTHER value still goes through Gson and
            // is stored as the JSON text null.
            boolean isNull = value == null && column.type != Type.OTHER;
            set.append ( column.field.getName ( ) ).append ( " " ).append ( "=" ).append ( " " ).append ( isNull ? "NULL" : "?" ).append ( "," );
            if ( !isNull ) setArgs.add ( column.type == Type.OTHER ? new Gson ( ).toJson ( value ) : String.valueOf ( value ) );
          }
          set.deleteCharAt ( set.length ( ) - 1 );
          setArgs.add ( String.valueOf ( table.getIdColumn ( ).field.get ( obj ) ) );

          // For example, id=5, name=null and an OTHER list ["a"] give "id = ?,name = NULL,tags =
          // ?" with args "5", the JSON array, and "5" for the WHERE.
          update ( obj.getClass ( ), set.toString ( ), table.getIdColumn ( ).field.getName ( ) + " = ?", setArgs.toArray ( new String[ setArgs.size ( ) ] ) );
        }
      } catch (IllegalAccessException e) {
        throw new RuntimeException ( e.getMessage ( ) );
      }
    }

    /** 发送on change 通知 */
    public void update( final Class clazz, String set ) {
      LG.i ( "update clazz " );
      update ( clazz, set, null );
    }

    /** 发送on change 通知 */
    public void update( final Class clazz, String set, String where, String... args ) {
      Table table = null;
      SQLiteStatement sqls = null;
      try {
        table = Table.get ( clazz );

        open ( );
        LG.i ( "update clazz where" );
        StringBuffer sql = new StringBuffer ( );

        // update and table name SET
        sql.append ( "UPDATE" ).append ( " " ).append ( table.getName ( ) ).append ( " " ).append ( "SET" ).append ( " " ).append ( set );

        if ( !TextUtils.isEmpty ( where ) ) {
          sql.append ( " " ).append ( "WHERE" ).append ( " " ).append ( where );
        }
        LG.i ( sql.toString ( ) );
        sqls = database.compileStatement ( sql.toString ( ) );
        sqls.bindAllArgsAsStrings ( args ); // bind arg
        // Unlike delete, observers are told only when at least one row actually changed.
        if ( sqls.executeUpdateDelete ( ) > 0 ) {
          invoke ( clazz );
        }

      } catch (Exception e) {
        throw new RuntimeException ( e.getMessage ( ) );
      } finally {
        if ( sqls != null ) {
          sqls.close ( );
        }
        // A non-null table means open() ran; a lookup that threw leaves nothing to close.
        if ( null != table ) close ( );
      }
    }

    /** 返回一个Select 对象, 可以使用该对象的方法继续进行select 操作 */
    public < T > Select< T > select( final Class< T > clazz, String... columns ) {
      // Builds a Select only; no database work or open() happens here.
      return new Select< T > ( clazz, columns );
    }

    public Cursor select( String sql, String... args ) {
      LG.i ( sql );
      try {
        // This open() has no matching close() here, so the connection stays counted as open while
        // the returned Cursor is in use.
        open ( );
        return database.rawQuery ( sql, args );
      } catch (Exception e) {
        throw new RuntimeException ( e.getMessage ( ) );
      }
    }

    /**
     * Runs any single statement with string arguments, opening before and closing after even when
     * it fails.
     */
    public void exeSql( String sql, String... args ) {
      LG.e ( sql );
      SQLiteStatement sqls = null;
      try {
        open ( );
        sqls = database.compileStatement ( sql );
        sqls.bindAllArgsAsStrings ( args );
        sqls.execute ( );
      } catch (Exception e) {
        throw new RuntimeException ( e.getMessage ( ) );
      } finally {
        if ( sqls != null ) {
          sqls.close ( );
        }
        close ( );
      }
    }
  }

  public static class Helper extends SQLiteOpenHelper {

    // database name
    private static final String DATABASE_NAME = "abs.db";
    private static final int DATABASE_VERSION = 1;

    private Context context;

    public Helper( final Context context ) {
      this ( context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    public Helper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version ) {
      super ( context, name, factory, version );
      this.context = context;
    }

    /**
     * Builds no schema, so tables are not created by the helper itself.
     */
    @Override
    public void onCreate( SQLiteDatabase db ) {
    }

    /**
     * Upgrades do nothing, so a raised version leaves existing tables unchanged.
     */
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
    }

    /**
     * Opens the same database file as a separate read-only connection, outside the Builder's
     * counter, and runs onOpen on it. The caller owns and must close it, and OPEN_READONLY fails
     * if the file does not yet exist.
     */
    public SQLiteDatabase getOnlyReadDatabase( ) {
      try {
        SQLiteDatabase database = SQLiteDatabase.openDatabase ( context.getDatabasePath ( getDatabaseName ( ) ).getPath ( ), null, SQLiteDatabase.OPEN_READONLY );
        onOpen ( database );
        return database;
      } catch (Throwable e) {
        throw e;
      }
    }
  }
}
