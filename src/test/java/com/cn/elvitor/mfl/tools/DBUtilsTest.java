/*
 * Exercises DBUtils against Robolectric's SQLite through annotated entity classes. Note has a key
 * column, Log has none, and Loose lacks @Table. Before each test the Note table is created and
 * emptied, so no rows carry over between tests. The tests check the status constants returned by
 * create, insert, update, updateToId and delete. They also check the rows that select returns.
 */
package com.cn.elvitor.mfl.tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    /** A caller's entity: public String fields, a key column and the (String json) constructor. */
    @Table(table_name = "tb_note")
    public static class Note extends DBTable {
        @Paramter(column_name = "note_id", is_primary_key = true)
        public String id;
        @Paramter(column_name = "title")
        public String title;
        /**
         * Declared as an integer column while the field stays a String; the first test reads it
         * back as the text "5".
         */
        @Paramter(column_name = "hits", column_type = DBEnum.DBColumnType.INTTEGER)
        public String hits;

        public Note(String id, String title, String hits) {
            this.id = id;
            this.title = title;
            this.hits = hits;
        }

        public Note(String json) {
            super(json);
        }
    }

    /** An entity without a key column. */
    @Table(table_name = "tb_log")
    public static class Log extends DBTable {
        @Paramter(column_name = "line")
        public String line;

        public Log(String json) {
            super(json);
        }
    }

    /** Not a table: no @Table. */
    public static class Loose extends DBTable {
        @Paramter(column_name = "x")
        public String x;
    }

    static final DBUtils db = DBUtils.getInstance();

    @Before
    public void freshTables() {
        db.create(Note.class);
        // An empty column with a null value removes every row; the third test confirms this by
        // finding nothing afterwards.
        db.delete(Note.class, "", null);
    }

    static List<Note> notes(String col, String value) {
        return db.select(col, value, null, Note.class);
    }

    @Test
    public void entityIsCreatedInsertedUpdatedSelectedAndDeleted() {
        assertEquals(Constans.SUCESS, db.create(Note.class));
        assertEquals(Constans.SUCESS, db.insert(Note.class, new Note("1", "a", "5")));
        assertEquals(Constans.SUCESS, db.insert(Note.class, new Note("2", "a", "7")));

        // the row whose key is 1 gets the new title; the other row keeps "a"
        assertEquals(Constans.SUCESS, db.update(Note.class, "title", "b", "1"));
        Note one = notes("note_id", "1").get(0);
        assertEquals("b", one.title);
        assertEquals("5", one.hits);
        assertEquals("a", notes("note_id", "2").get(0).title);

        // Sets hits to 9 wherever title is "a". After the previous update only row 2 still has
        // that title, so only row 2 changes.
        assertEquals(Constans.SUCESS, db.updateToId(Note.class, "hits", "9", "title", "a"));
        assertEquals("9", notes("note_id", "2").get(0).hits);

        assertEquals(Constans.SUCESS, db.delete(Note.class, "note_id", "1"));
        // An empty column and value select every row; one is left after deleting key 1.
        List<Note> left = notes("", "");
        assertEquals(1, left.size());
        assertEquals("2", left.get(0).id);
    }

    @Test
    public void writesThatChangeNothingReturnFailed() {
        db.insert(Note.class, new Note("1", "a", "5"));
        // note_id is the primary key, so a second row with key 1 is refused. The last assertion
        // shows row 1 still has title "a".
        assertEquals(Constans.FAILED, db.insert(Note.class, new Note("1", "again", "6")));
        // No row has key 3, so this update and the delete below it change nothing and report
        // FAILED.
        assertEquals(Constans.FAILED, db.update(Note.class, "title", "b", "3"));
        assertEquals(Constans.FAILED, db.updateToId(Note.class, "title", "b", "title", "none"));
        assertEquals(Constans.FAILED, db.delete(Note.class, "note_id", "3"));
        // Loose has no @Table, so neither create nor insert succeeds for it.
        assertEquals(Constans.FAILED, db.create(Loose.class));
        assertEquals(Constans.FAILED, db.insert(Loose.class, new Loose()));
        assertEquals("a", notes("note_id", "1").get(0).title);
    }

    @Test
    public void selectMatchesLimitsAndReturnsEmptyWhenNothingMatches() {
        for (int i = 1; i <= 3; i++) {
            // Note 2 gets title "x" and notes 1 and 3 get "y", so "y" matches two rows.
            db.insert(Note.class, new Note("" + i, i == 2 ? "x" : "y", "" + i));
        }
        assertEquals(3, notes(null, null).size());
        assertEquals(2, notes("title", "y").size());
        // With an empty value and a limit of "2", two of the three rows come back.
        assertEquals(2, db.select("title", "", "2", Note.class).size());
        assertTrue(notes("title", "z").isEmpty());
        assertEquals(Constans.SUCESS, db.delete(Note.class, "", null));
        assertTrue(notes("", "").isEmpty());
    }

    @Test
    public void tableWithoutKeyColumnIsCreated() {
        // Log declares no primary key column, yet its table is created and a row built from JSON
        // is inserted and selected.
        assertEquals(Constans.SUCESS, db.create(Log.class));
        assertEquals(Constans.SUCESS, db.insert(Log.class, new Log("{\"line\":\"started\"}")));
        List<Log> lines = db.select("line", "started", null, Log.class);
        assertEquals(1, lines.size());
    }
}
