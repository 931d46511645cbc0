/*
 * Exercises the database and preference layers on the clean library that LibTest starts. The first
 * test covers inserting Row objects, including a list field and a null column, and a refresh
 * insert that replaces the rows matching its where. It also runs selects with where, order, limit,
 * group and having, and SQL-expression update and delete, and checks an observer registered with
 * exe receiving new result lists after writes. The second uses an @Id class with boxed fields and
 * updates a read-back object in place. The third checks sign-in state in Splite and a named store
 * that survives clearing the default one.
 */
package abs.data;

import abs.LibTest;
import abs.data.sql.Id;
import abs.data.sql.select.Callback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SqliteTest extends LibTest {
    public static class Row {
        public String name;
        public int n;
        public String tag;
        public List<String> items;

        public Row() {
        }

        public Row(String name, int n, String tag) {
            this.name = name;
            this.n = n;
            this.tag = tag;
            items = Arrays.asList(name, tag);
        }
    }

    @Test
    public void ormInsertSelectUpdateDeleteAndObserve() throws Exception {
        final List<List<Row>> seen = new ArrayList<>();
        // Registers an observer for tag = "x" rows ordered by n; the awaits below expect it to
        // receive fresh lists after later writes.
        Sqlite.select(Row.class).where("tag=?", "x").order("n").exe(new Callback<List<Row>>() {
            @Override
            public void data(List<Row> data) {
                seen.add(data);
            }
        });
        Sqlite.insert(new Row("a", 1, "x"));
        // The null-named row checks that a null string is stored and read back as null.
        Sqlite.insert(Arrays.asList(new Row("b", 2, "x"), new Row("c", 3, "y"), new Row(null, 5, "y")));
        assertEquals(4, Sqlite.select(Row.class).count());
        // a refresh replaces the rows matching its where
        Sqlite.insert(Arrays.asList(new Row("d", 4, "x")), "tag=?", "x");
        List<Row> all = Sqlite.select(Row.class).order("n").list();
        assertEquals(3, all.size());
        assertEquals("c", all.get(0).name);
        assertEquals(Arrays.asList("d", "x"), all.get(1).items);
        assertNull(all.get(2).name);

        // Rows with n > 2 are 3, 4 and 5; ordered descending with limit 1, that is the null-named
        // row with 5.
        Row top = Sqlite.select(Row.class).where("n>?", "2").order("n desc").limit(1).get();
        assertEquals(5, top.n);
        // Tag x has one row (d) and tag y has two (c and the null row), so only the y group passes
        // count(*) > 1.
        assertEquals(1, Sqlite.select(Row.class).group("tag").having("count(*)>1").list().size());
        // There are two y rows, and one comes back, as with SQL's LIMIT 1, 5: skip one, take up to
        // five.
        assertEquals(1, Sqlite.select(Row.class).where("tag=?", "y").limit(1, 5).list().size());

        // An SQL expression as the set clause: c's n goes from 3 to 13.
        Sqlite.update(Row.class, "n=n+10", "name=?", "c");
        assertEquals(13, Sqlite.select(Row.class).where("name=?", "c").get().n);
        Sqlite.delete(Row.class, "tag=?", "y");
        // Deleting the y rows removes c and the null row, leaving only d.
        assertEquals(1, Sqlite.select(Row.class).count());

        // Delivery to the observer goes through the main looper, so the test waits until its
        // latest list is just d.
        await(() -> !seen.isEmpty() && seen.get(seen.size() - 1).size() == 1 && "d".equals(seen.get(seen.size() - 1).get(0).name));
        int before = seen.size();
        Sqlite.insert(new Row("e", 0, "x"));
        // e has n = 0, so it sorts first in the observer's n-ordered list: [e, d].
        await(() -> seen.size() > before && seen.get(seen.size() - 1).size() == 2);
        assertEquals("e", seen.get(seen.size() - 1).get(0).name);
    }

    public static class Item {
        /**
         * The key that update(got) below uses to rewrite the same row rather than add one.
         */
        @Id
        public int id;
        public Integer count;
        public Boolean shown;
        public Character mark;
        public String note;
        public List<String> tags;
    }

    @Test
    public void rowReadBackUpdatesInPlace() {
        try {
            // fail() throws AssertionError, an Error rather than a RuntimeException, so this catch
            // cannot swallow it.
            Sqlite.delete((Class) null); // a table lookup that throws leaves the database usable
            fail();
        } catch (RuntimeException expected) {
        }
        Item item = new Item();
        item.count = 2;
        item.shown = true;
        item.note = "gift";
        item.tags = Arrays.asList("blue", "size L");
        Sqlite.insert(item);

        Item got = Sqlite.select(Item.class).get();
        assertEquals(Integer.valueOf(2), got.count);
        // mark was never set, so the null Character round-trips as null.
        assertNull(got.mark);
        got.count = 3;
        // Nulling a field checks that update writes the null instead of keeping "gift".
        got.note = null;
        got.tags = Arrays.asList("red", "size M");
        Sqlite.update(got);
        List<Item> all = Sqlite.select(Item.class).list();
        assertEquals(1, all.size());
        assertEquals(Integer.valueOf(3), all.get(0).count);
        assertEquals(Boolean.TRUE, all.get(0).shown);
        assertNull(all.get(0).note);
        assertEquals(Arrays.asList("red", "size M"), all.get(0).tags);
        // Selects with just the count column named, and count is still read correctly.
        assertEquals(Integer.valueOf(3), Sqlite.select(Item.class, "count").get().count);
    }

    @Test
    public void spliteKeepsSignInState() {
        // A fresh store after LibTest's reset, so no user is signed in.
        assertFalse(Splite.isSign());
        Splite.setUID("42");
        Splite.put("key:token", "t1");
        Splite.put("push", true);
        assertTrue(Splite.isSign());
        assertEquals("t1", Splite.getString("key:token"));
        assertTrue(Splite.getBoolean("push"));
        // A separately named store; put returns the editor for chaining, and getTObj reads the
        // object back as a Row.
        Splite.Editor util = Splite.get(app, "util").put("obj", new Row("o", 7, "z"));
        assertEquals(7, util.getTObj("obj", Row.class).n);
        // Clearing the default store signs out, while the "util" store keeps its entry.
        Splite.get(app).clear();
        assertFalse(Splite.isSign());
        assertTrue(util.contains("obj"));
    }
}
