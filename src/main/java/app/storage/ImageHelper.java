/*
 * Keeps a local SQLite copy of a server-provided item list in table newsDB, with per-item seen and
 * accepted flags, through a lazily created shared helper. syncNews mirrors an incoming list by
 * recording its ids in newNewsDB, updating or inserting each item, and then calling
 * removeStaleNews to delete every row whose id is absent from that list. The other methods read
 * the list, count unseen items or set a flag. getAllNews, getUnseenCount, syncNews and the two
 * flag setters each open the database in try-with-resources, so it is closed on exit and reopened
 * by the next call, and errors are printed rather than thrown.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.map.model.TripSummary;

import ir.welvotia.delivery.app.MyApplication;

import java.util.ArrayList;

public class ImageHelper extends SQLiteOpenHelper {
    public static ImageHelper instance = null;

    /**
     * Built when the class is first loaded, so MyApplication.currentActivity must be set by then;
     * dots in the package name become underscores, so a.b.c gives newsDB_operator_a_b_c.
     */
    public static final String databaseName = "newsDB_operator_" + MyApplication.currentActivity.getPackageName().replace(".", "_");

    public ImageHelper(Context context){
        super(context, databaseName, null, 2);
    }

    public static synchronized ImageHelper getInstance(Context context) {
        if (instance == null)
            instance = new ImageHelper(context);
        return instance;
    }

    @SuppressLint("Range")
    public static ArrayList<TripSummary> getAllNews(Context context) {
        ArrayList<TripSummary> news = new ArrayList<>();
        try (SQLiteDatabase database = ImageHelper.getInstance(context).getReadableDatabase()) {
            Cursor cursor = database.rawQuery("select * from newsDB order by id desc", null);
            while (cursor.moveToNext()) {
                TripSummary newsItem = new TripSummary();
                newsItem.id = cursor.getInt(cursor.getColumnIndex("id"));
                newsItem.title = cursor.getString(cursor.getColumnIndex("_title"));
                newsItem.content = cursor.getString(cursor.getColumnIndex("_content"));
                newsItem.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
                newsItem.link = cursor.getString(cursor.getColumnIndex("_link"));
                newsItem.important = cursor.getInt(cursor.getColumnIndex("_important"));

                boolean seen = cursor.getInt(cursor.getColumnIndex("_seen"))==1 ? true : false;
                boolean accept = cursor.getInt(cursor.getColumnIndex("_accept"))==1 ? true : false;
                news.add(newsItem);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    public static int getUnseenCount(Context context) {
        int count = 0;
        try (SQLiteDatabase database = ImageHelper.getInstance(context).getReadableDatabase()) {

            count = (int) DatabaseUtils.queryNumEntries(database, "newsDB", "_seen = 0");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Example: stored ids 1, 2, 3 and incoming ids 2, 4 update 2, insert 4 as unseen and
     * unaccepted, and delete 1 and 3. An empty list therefore deletes every stored item.
     */
    public static void syncNews(Context context, ArrayList<TripSummary> news) {
        try (SQLiteDatabase database = ImageHelper.getInstance(context).getReadableDatabase()) {

            database.execSQL("drop table if exists newNewsDB");
            database.execSQL("create table if not exists newNewsDB(id integer primary key)");

            for (TripSummary t : news) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", t.id);
                // contentValues holds only the id at this point, and the content columns are added
                // afterwards for newsDB. A repeated id in the list fails this insert on the
                // primary key and is then updated a second time.
                long id = database.insert("newNewsDB", null, contentValues);

                contentValues.put("_title", t.title);
                contentValues.put("_content", t.content);
                contentValues.put("imageUrl", t.imageUrl);
                contentValues.put("_link", t.link);
                contentValues.put("_important", t.important);


                long numRows = DatabaseUtils.queryNumEntries(database, "newsDB", "id = " + t.id);
                if (numRows > 0) { // to update
                    // Updates leave out _seen and _accept, so flags set locally survive a sync.
                    database.update("newsDB", contentValues, "id = ?", new String[]{"" + t.id});
                } else { // to insert
                    contentValues.put("_accept", false ? 1 : 0);
                    contentValues.put("_seen", false ? 1 : 0);
                    id = database.insert("newsDB", null, contentValues);
                }
            }

            removeStaleNews(database);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An id with no row updates nothing.
     */
    public static void acceptNews(Context context, int newsId) {
        try (SQLiteDatabase database = ImageHelper.getInstance(context).getReadableDatabase()) {

            ContentValues contentValues = new ContentValues();
            contentValues.put("_accept", 1);
            database.update("newsDB", contentValues, "id = ?", new String[]{"" + newsId});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markNewsSeen(Context context, int newsId) {
        try (SQLiteDatabase database = ImageHelper.getInstance(context).getReadableDatabase()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_seen", 1);
            database.update("newsDB", contentValues, "id = ?", new String[]{"" + newsId});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists newsDB(id integer primary key, _title varchar(500)" +
                ", _content  varchar(500), imageUrl  varchar(500), _link  varchar(500), _seen integer, _accept integer, _important integer)");
        database.execSQL("create table if not exists newNewsDB(id integer primary key)");
    }

    /**
     * Any version change drops both tables and recreates them empty, losing the seen and accepted
     * flags.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS newsDB");
        db.execSQL("DROP TABLE IF EXISTS newNewsDB");
        onCreate(db);
    }

    /**
     * Ids are collected first and deleted after the cursor is closed, so rows are not removed
     * while the query is being read; newNewsDB must already hold the current ids.
     */
    public static void removeStaleNews(SQLiteDatabase database){
        Cursor cursor = database.rawQuery("select * from newsDB where id not in (select id from newNewsDB)", null);
        int count = cursor.getCount();
        String [] ids = new String [count];
        int counter = 0;
        while (cursor.moveToNext()) {
            ids[counter] = ""+cursor.getInt(cursor.getColumnIndex("id"));
            counter++;
        }
        cursor.close();
        for (int i = 0; i < count; i++) {
            database.delete("newsDB", "id = ? ", new String[]{ids[i]});
        }
    }
}
