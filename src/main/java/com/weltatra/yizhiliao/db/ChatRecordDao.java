/*
 * Stores chat messages in one SQLite table and reads them back for conversations, unread counts
 * and paging. init must run first, because every method goes through the helper it creates. values
 * and query map a ChatRecord to and from the columns in the same order, and args turns every bound
 * value into a string. Row ids come from AUTOINCREMENT, so a larger id means a later insert, and
 * the ordering and paging rely on that.
 */
package com.weltatra.yizhiliao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltatra.yizhiliao.entity.ChatRecord;
import com.weltatra.yizhiliao.model.ChatRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored chat messages (SQLite table chat_record, one row per ChatRecord). uid is the peer;
 * chat_type 1 marks messages we sent, read_state 0 unread ones.
 */
public class ChatRecordDao {
    private static final ChatRecordDao INSTANCE = new ChatRecordDao();
    private static final String TABLE = "chat_record";
    /**
     * The order matters: query reads the columns by index 0 to 8 in exactly this order.
     */
    private static final String COLUMNS = "id, message_id, uid, message, chat_type, read_state, send_state, extra, ltime";
    /** Messages older than this are removed by deleteOldMessages. */
    private static final long KEEP_MS = 30L * 24 * 60 * 60 * 1000;
    private SQLiteOpenHelper helper;

    public static ChatRecordDao getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Database version 1 with an empty onUpgrade: raising the version would leave the existing
        // table as it is.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "chat.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, message_id TEXT, "
                        + "uid TEXT, message TEXT, chat_type INTEGER, read_state INTEGER, send_state INTEGER, "
                        + "extra TEXT, ltime INTEGER)");
                // The index on uid serves the per-peer queries, counts and deletes that filter by
                // uid.
                db.execSQL("CREATE INDEX chat_record_uid ON " + TABLE + " (uid)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Inserts the record and gives it its row id. */
    public void save(ChatRecord record) {
        // insert returns the new row id, or -1 if the insert failed, and the cast stores it as an
        // int.
        record.setId((int) helper.getWritableDatabase().insert(TABLE, null, values(record)));
    }

    /** Writes the record's fields back to its row (by id). */
    public void update(ChatRecord record) {
        // values never includes id, so an update rewrites the other eight columns and leaves the
        // id unchanged.
        helper.getWritableDatabase().update(TABLE, values(record), "id = ?", args(record.getId()));
    }

    public ChatRecord queryByMessageId(String messageId) {
        // If several rows share the message id, the one inserted last is returned.
        List<ChatRecord> list = query("message_id = ?", args(messageId), "id DESC", 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Unread messages from uid, oldest first. */
    public List<ChatRecord> getUnreadRecords(String uid) {
        return query("uid = ? AND read_state = 0", args(uid), "id", 0);
    }

    /** All unread messages, oldest first. */
    public List<ChatRecord> getChatRecords() {
        return query("read_state = 0", null, "id", 0);
    }

    /** The newest limit messages with uid, newest first. */
    public List<ChatRecord> getLatestRecords(String uid, long limit) {
        return query("uid = ?", args(uid), "id DESC", limit);
    }

    /** The limit messages with uid just before row id, newest first. */
    public List<ChatRecord> getRecordsBefore(String uid, long limit, int id) {
        // For paging, pass the id of the oldest record shown to get the next older page. Example:
        // id 120 and limit 20 give the 20 rows below 120, newest first.
        return query("uid = ? AND id < ?", args(uid, id), "id DESC", limit);
    }

    /** How many stored messages we sent. */
    public int getSentMessageCount() {
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE + " WHERE chat_type = ?", args(1))) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The conversations, most recent first, at most limit of them. */
    public List<ChatRecordModel> getRecords(int limit) {
        List<ChatRecordModel> list = new ArrayList<>();
        // SQLite fills message and ltime from the row holding MAX(id), the latest of each uid.
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT uid, message, ltime, MAX(id), "
                + "SUM(read_state = 0) FROM " + TABLE + " GROUP BY uid ORDER BY MAX(id) DESC LIMIT ?", args(limit))) {
            while (c.moveToNext()) {
                list.add(new ChatRecordModel(c.getString(0), c.getString(1), c.getLong(2), c.getInt(4)));
            }
        }
        return list;
    }

    public List<ChatRecordModel> getAllRecords() {
        // SQLite treats LIMIT -1 as no limit, so every conversation is returned.
        return getRecords(-1);
    }

    public void markRead(String uid) {
        markRead("uid = ?", args(uid));
    }

    public void markAllRead() {
        // A null where clause makes the update apply to every row.
        markRead(null, null);
    }

    private void markRead(String where, String[] whereArgs) {
        ContentValues values = new ContentValues();
        values.put("read_state", 1);
        helper.getWritableDatabase().update(TABLE, values, where, whereArgs);
    }

    public void delete(String uid) {
        helper.getWritableDatabase().delete(TABLE, "uid = ?", args(uid));
    }

    public void clearAll() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    /** Removes messages older than 30 days. */
    public void deleteOldMessages() {
        // ltime is compared with the current time in milliseconds, so records must store ltime in
        // milliseconds for the cutoff to hold.
        helper.getWritableDatabase().delete(TABLE, "ltime < ?", args(System.currentTimeMillis() - KEEP_MS));
    }

    private List<ChatRecord> query(String where, String[] whereArgs, String order, long limit) {
        List<ChatRecord> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS.split(", "), where, whereArgs,
                null, null, order, limit > 0 ? String.valueOf(limit) : null)) {
            while (c.moveToNext()) {
                ChatRecord r = new ChatRecord();
                r.setId(c.getInt(0));
                r.setMessageID(c.getString(1));
                r.setUid(c.getString(2));
                r.setMessage(c.getString(3));
                r.setChatType(c.getInt(4));
                r.setReadState(c.getInt(5));
                r.setSendState(c.getInt(6));
                r.setExtra(c.getString(7));
                r.setLtime(c.getLong(8));
                list.add(r);
            }
        }
        return list;
    }

    private static ContentValues values(ChatRecord r) {
        ContentValues v = new ContentValues();
        v.put("message_id", r.getMessageID());
        v.put("uid", r.getUid());
        v.put("message", r.getMessage());
        v.put("chat_type", r.getChatType());
        v.put("read_state", r.getReadState());
        v.put("send_state", r.getSendState());
        v.put("extra", r.getExtra());
        v.put("ltime", r.getLtime());
        return v;
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns a null value into the text "null", which then matches only that
            // literal text.
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
