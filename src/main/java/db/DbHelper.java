/*
 * Keeps Q&A chat messages in one SQLite table and reads them back as QaChatMessage lists. Every
 * read goes through one private query that binds its arguments as strings, puts the row limit
 * last, and orders by time with the row id breaking ties. Reads that want the rows nearest before
 * an anchor fetch newest-first and reverse the result, so lists reach callers oldest first. Writes
 * are a batched insert, deletes and counts per question id up to a time, an age cutoff, and two
 * ways to empty the table.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import qa.model.QaChatMessage;

/**
 * The Q&A message store behind MsgQueue: one row per message, ordered by its time. Lists come back oldest
 * first; a limited query takes the rows nearest to its anchor (the newest ones for queryLatest/queryGroup).
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "qa_msg.db";
    private static final String TABLE = "qa_msg";
    /**
     * Column order here fixes the cursor indices 0 to 10 read in query; adding or moving a column
     * means changing both.
     */
    private static final String COLUMNS = "quest_id, question, owner_id, owner_name, quest_time, answer, "
            + "answer_owner, answer_id, answer_time, time, status";
    /** An answer-less message is the question's tip; keepEmptyContent keeps those. */
    private static final String NOT_TIP = " AND (answer IS NULL OR answer <> '')";

    public DbHelper(Context context) {
        // Schema version 1; raising it runs onUpgrade, which drops every stored message.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, quest_id TEXT, question TEXT, "
                + "owner_id INTEGER, owner_name TEXT, quest_time INTEGER, answer TEXT, answer_owner TEXT, "
                + "answer_id TEXT, answer_time INTEGER, time INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Each arg becomes its String.valueOf form and binds in order to the placeholders, with the
     * last arg filling LIMIT; the where text is pasted in as is, so its ? count must be
     * args.length minus one.
     */
    private List<QaChatMessage> query(String where, boolean newestFirst, Object... args) {
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = String.valueOf(args[i]);
        }
        // _id breaks ties between rows with equal time, so rows sharing a timestamp keep insertion
        // order.
        String order = newestFirst ? " ORDER BY time DESC, _id DESC" : " ORDER BY time, _id";
        List<QaChatMessage> list = new ArrayList<QaChatMessage>();
        Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + where
                + order + " LIMIT ?", params);
        try {
            while (c.moveToNext()) {
                QaChatMessage m = new QaChatMessage();
                m.setQuestId(c.getString(0));
                m.setQuestion(c.getString(1));
                m.setQuestOwnerId(c.getLong(2));
                m.setQuestOwnerName(c.getString(3));
                m.setQuestTimestamp(c.getLong(4));
                m.setAnswer(c.getString(5));
                m.setAnswerOwner(c.getString(6));
                m.setAnswerId(c.getString(7));
                m.setAnswerTimestamp(c.getLong(8));
                m.setTimestamp(c.getLong(9));
                m.setState(c.getInt(10));
                list.add(m);
            }
        } finally {
            c.close();
        }
        // Newest-first fetches keep the limit rows closest to the anchor, then flip them so
        // callers get oldest first; e.g. times 50, 60, 70 and queryBefore(2, 100) read 70, 60 and
        // return 60, 70.
        if (newestFirst) {
            Collections.reverse(list);
        }
        return list;
    }

    public List<QaChatMessage> queryLatest(int limit) {
        // "1" is an always-true condition, so only the limit narrows the result.
        return query("1", true, limit);
    }

    public List<QaChatMessage> queryAfter(int limit, long time) {
        // Ascending, so the limit keeps the rows just after time; a row at exactly time is
        // excluded.
        return query("time > ?", false, time, limit);
    }

    public List<QaChatMessage> queryBefore(int limit, long time) {
        return query("time < ?", true, time, limit);
    }

    /** The first message in newest-first order, i.e. the newest one; null when the store is empty. */
    public QaChatMessage queryEarliest() {
        List<QaChatMessage> list = queryLatest(1);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<QaChatMessage> queryGroup(int limit, long groupId) {
        return query("owner_id = ?", true, groupId, limit);
    }

    public List<QaChatMessage> queryGroupAfter(long groupId, int limit, long time) {
        return query("owner_id = ? AND time > ?", false, groupId, time, limit);
    }

    public List<QaChatMessage> queryGroupBefore(long groupId, int limit, long time) {
        return query("owner_id = ? AND time < ?", true, groupId, time, limit);
    }

    /**
     * All rows go in one transaction; an exception thrown before setTransactionSuccessful rolls
     * back the whole batch.
     */
    public void insert(List<QaChatMessage> msgs) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (QaChatMessage m : msgs) {
                ContentValues v = new ContentValues();
                v.put("quest_id", m.getQuestId());
                v.put("question", m.getQuestion());
                v.put("owner_id", m.getQuestOwnerId());
                v.put("owner_name", m.getQuestOwnerName());
                v.put("quest_time", m.getQuestTimestamp());
                v.put("answer", m.getAnswer());
                v.put("answer_owner", m.getAnswerOwner());
                v.put("answer_id", m.getAnswerId());
                v.put("answer_time", m.getAnswerTimestamp());
                v.put("time", m.getTimestamp());
                v.put("status", m.getState());
                db.insert(TABLE, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the key's messages up to the given time; returns how many went. */
    public int delete(String key, boolean keepEmptyContent, long upTo) {
        // key matches quest_id and upTo is inclusive; with keepEmptyContent, rows whose answer is
        // the empty string are spared while NULL answers still go.
        return getWritableDatabase().delete(TABLE, "quest_id = ? AND time <= ?" + (keepEmptyContent ? NOT_TIP : ""),
                new String[]{key, String.valueOf(upTo)});
    }

    public int count(String key, boolean keepEmptyContent, long upTo) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE quest_id = ? AND time <= ?"
                + (keepEmptyContent ? NOT_TIP : ""), new String[]{key, String.valueOf(upTo)});
        try {
            // COUNT(*) yields one row even when nothing matches, so the 0 fallback only covers an
            // empty cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public void deleteBefore(long time) {
        // Strictly older than time, unlike the inclusive bound of delete.
        getWritableDatabase().delete(TABLE, "time < ?", new String[]{String.valueOf(time)});
    }

    /** Starts the store afresh, numbering included. */
    public void reset() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void clear() {
        // Removes the rows but keeps the table, so AUTOINCREMENT ids carry on past the highest one
        // already used, unlike reset.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
