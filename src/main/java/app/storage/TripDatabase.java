/*
 * Appends location points to the tripDistance table in SQLite, each tagged with the current
 * tripCode from shared preferences, through one lazily created helper instance.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import ir.welvotia.delivery.app.MyApplication;

public class TripDatabase extends SQLiteOpenHelper {
    public static TripDatabase instance = null;

    public static final String TAG = TripDatabase.class.getSimpleName();

    public TripDatabase(Context context) {
        super(context, "tripDB", null, 1);
    }

    public static void saveLocation(Context context, Location location) {
        try {
            // The class lock makes concurrent first calls create a single instance; the database
            // is opened for each insert and closed when the block ends.
            synchronized(TripDatabase.class) {
                if (instance == null) instance = new TripDatabase(context);
            }
            try (SQLiteDatabase db = instance.getReadableDatabase()) {
                ContentValues cv = new ContentValues();
                cv.put("lat", location.getLatitude());
                cv.put("lng", location.getLongitude());
                // Points are grouped by trip only through this preference value, which is 0 when
                // no trip code is stored.
                cv.put("tripId", MyApplication.preferences.sharedPreferences.getInt("tripCode",0));
                // insert returns -1 on failure instead of throwing, which the log below reports;
                // other exceptions are printed and dropped.
                Long rowId = db.insert("tripDistance",null, cv);
                if (rowId > 0) Log.i(TAG, "insertLatLng is success: " + rowId);
                else Log.i(TAG, "insertLatLng is fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists tripDistance(id integer primary key autoincrement, " +
                "lat double, " +
                "lng double, " +
                "tripId varchar(7))");
        Log.i(TAG, "createTripDistanceTable");

        db.execSQL("create table if not exists cancelTrip(id integer primary key autoincrement, lat integer )");
        Log.i(TAG, "createTripDistanceTable");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tripDistance");
    }
}
