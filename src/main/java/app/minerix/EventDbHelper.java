/*
 * Keeps pending analytics events in one SQLite table so they outlive the process, and serves as
 * the EventStore that Minerix uses. One shared instance comes from getInstance. Each private
 * worker method is synchronized on it and fetches the writable database itself, while the public
 * save, remove and loadAll wrap those methods and swallow exceptions. Rows are matched by eventId
 * plus timeStamp, not by the id column, and timeStamp is UNIQUE, so saving a record whose
 * timeStamp already exists replaces the older row. Reads return at most the newest 100 rows.
 */
package app.minerix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

public class EventDbHelper extends SQLiteOpenHelper implements EventStore<EventRecord> {
    /**
     * 数据库名称
     */
    private static final String DB_NAME = "minerix.db";
    /**
     * 版本号
     */
    private static final int DB_VERSION = 1;

    /**
     * 上报待发送事件表名
     */
    private static final String TABLE_NAME = "minerix_table";

    /**
     * 上报待发送事件表ID名称
     */
    private static final String COLUMN_ID = "id";

    /**
     * 上报待发送事件ID列名称
     */
    private static final String COLUMN_EVENT_ID = "eventId";

    /**
     * 上报待发送事件时间戳名称列
     */
    private static final String COLUMN_TIMESTAMP = "timeStamp";

    /**
     * 上报待发送事件列名称
     */
    private static final String COLUMN_JSON = "json";

    /**
     * 上报待发送事件状态列名称
     */
    private static final String COLUMN_STATUS = "status";
    /**
     * Set once by getInstance and never cleared, so the shared helper lives for the whole process.
     */
    private static EventDbHelper instance;
    /**
     * Caps the rows queryAll returns, so callers that loop over loadAll, such as
     * Minerix.loadDbEvents and stopReporting, see at most 100 rows per call.
     */
    private static final int MAX_QUERY_ROWS = 100;
    private static final String TAG = "b";

    /**
     * Synchronization in this class locks on the instance, so it orders calls only among users of
     * the same helper, which getInstance shares.
     */
    public EventDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     */
    public static EventDbHelper getInstance(Context context) {
        // The first caller's context builds the single instance and later contexts are ignored.
        // Minerix passes the application context.
        SdkLog.info(TAG, "==getInstance===");
        // The outer check skips the lock once the helper exists; the inner check stops two threads
        // that both saw null from building two helpers.
        if (instance == null) {
            synchronized (EventDbHelper.class) {
                if (instance == null) {
                    instance = new EventDbHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * 查询待发送事件（按id倒序，最多100条）
     *
     * @return 待发送事件，出错时为null
     */
    @Override
    public List<EventRecord> loadAll() {
        // Stays null when queryAll throws, so callers must treat null and an empty list alike, as
        // Minerix does.
        List<EventRecord> results=null;
        try{
            results=queryAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 创建表
     *
     * @param db 数据库
     */
    private void createTable(SQLiteDatabase db) {
        SdkLog.info(TAG, "==createTable===");
        // AUTOINCREMENT makes id grow with every insert and never reuse a value, so ordering by id
        // follows insertion order. The UNIQUE on timeStamp is what lets replace in insertEvent
        // overwrite a row that has the same timeStamp.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME +
                "( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_EVENT_ID + " TEXT," +
                COLUMN_TIMESTAMP + " TEXT UNIQUE," +
                COLUMN_JSON + " TEXT," +
                COLUMN_STATUS + " INTEGER" +
                ")");
    }

    /**
     * 删除待发送事件
     *
     * @param minerixDBInfo 待发送事件
     */
    private synchronized void deleteEvent(EventRecord minerixDBInfo) {
        // A null record is ignored instead of running a delete with null arguments.
        if (null == minerixDBInfo) {
            return;
        }

        SdkLog.info(TAG, "==deleteCountly===" + minerixDBInfo.toString());
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Deletes each row whose eventId and timeStamp both match; with timeStamp UNIQUE that is
        // at most one row. Because recordId and json are not consulted, a record holding only
        // those two fields is enough, as Minerix.deleteEventAsync builds it.
        sqLiteDatabase.delete(TABLE_NAME,
                COLUMN_EVENT_ID + "=? AND " +
                        COLUMN_TIMESTAMP + "=? ",
                new String[]{minerixDBInfo.eventId, minerixDBInfo.timeStamp});
    }

    /**
     * 删除待发送事件
     *
     * @param minerixDBInfo 待发送事件
     */
    @Override
    public void remove(EventRecord minerixDBInfo) {
        try{
            // Failures are printed and dropped, so the caller gets no sign that the row is still
            // there.
            deleteEvent(minerixDBInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除表
     *
     * @param db 数据库
     */
    private void dropTable(SQLiteDatabase db) {
        SdkLog.info(TAG, "==dropTable===");
        // Used only by onUpgrade, and every pending event is lost when it runs.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * 查询待发送事件（按id倒序，最多100条）
     *
     * @return 待发送事件
     */
    private synchronized ArrayList<EventRecord> queryAll() {
        ArrayList<EventRecord> arrayList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Newest first. Example: with ids 1 to 150 stored, this returns 150 down to 51, and the 50
        // oldest stay unread until newer rows are removed.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME + " order by id desc limit " + MAX_QUERY_ROWS, new String[]{});
        if (cursor == null) {
            return arrayList;
        }
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop runs
        // zero times and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            EventRecord cData = new EventRecord();
            // The id column is not read, so recordId stays null on every loaded record.
            cData.eventId = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_ID));
            cData.timeStamp = cursor.getString(cursor.getColumnIndex(COLUMN_TIMESTAMP));
            cData.json = cursor.getString(cursor.getColumnIndex(COLUMN_JSON));
            cData.status = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
            arrayList.add(cData);
            cursor.moveToNext();
        }
        cursor.close();

        return arrayList;
    }

    /**
     * 插入待发送事件
     *
     * @param minerixDBInfo 待发送事件
     */
    private synchronized void insertEvent(EventRecord minerixDBInfo) {
        // The record must not be null, since its toString runs before any database work.
        SdkLog.info(TAG, "==insertCountly===" + minerixDBInfo.toString());
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT_ID, minerixDBInfo.eventId);
        values.put(COLUMN_TIMESTAMP, minerixDBInfo.timeStamp);
        values.put(COLUMN_JSON, minerixDBInfo.json);
        values.put(COLUMN_STATUS, minerixDBInfo.status);
        // replace is INSERT OR REPLACE. A row with the same timeStamp is deleted and a new row
        // with a new, higher id is inserted, so a resaved event moves to the front of queryAll's
        // order. Example: saving eventId A at timeStamp 1700 and then eventId B at 1700 leaves
        // only B.
        sqLiteDatabase.replace(TABLE_NAME, null, values);
    }

    /**
     * 插入待发送事件
     *
     * @param minerixDBInfo 待发送事件
     */
    @Override
    public void save(EventRecord minerixDBInfo) {
        try{
            // Exceptions, including a null record reaching insertEvent, are printed and swallowed.
            insertEvent(minerixDBInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SdkLog.info(TAG, "==onCreate===");
        // Runs only when the database file is first created; IF NOT EXISTS keeps a repeat
        // harmless.
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SdkLog.info(TAG, "==onUpgrade===");
        // The drop comes before the create so that the current column layout replaces the old
        // table.
        dropTable(db);
        createTable(db);
    }

    /**
     * 更新待发送事件
     *
     * @param minerixDBInfo 待发送事件
     */
    public synchronized void updateEvent(EventRecord minerixDBInfo) {
        // Not part of EventStore and, unlike save and remove, not wrapped, so database errors and
        // a null record reach the caller.
        SdkLog.info(TAG, "==updateCountlyStatus===" + minerixDBInfo.toString());
        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT_ID, minerixDBInfo.eventId);
        values.put(COLUMN_TIMESTAMP, minerixDBInfo.timeStamp);
        values.put(COLUMN_JSON, minerixDBInfo.json);
        values.put(COLUMN_STATUS, minerixDBInfo.status);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Matches on eventId and timeStamp and rewrites all four data columns. If no row matches,
        // nothing is written, because unlike insertEvent this never inserts.
        sqLiteDatabase.update(TABLE_NAME, values,
                COLUMN_EVENT_ID + "=?  AND " +
                        COLUMN_TIMESTAMP + "=? ",
                new String[]{minerixDBInfo.eventId, minerixDBInfo.timeStamp});
    }
}
