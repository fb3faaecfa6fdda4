/*
 * Wraps an SQLite database file named protector.db at schema version 11. DatabaseHelper builds
 * every table on first open and walks older schemas forward one step at a time. AppDatabase
 * exposes delete and query calls that open the database through that helper on each call. Other
 * classes, such as the app scan task, build their own DatabaseHelper and write through it
 * directly, so they all share the same file and schema.
 */
package app.manager.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabase {
  /**
   * Public so callers can reach the underlying database directly; every getWritableDatabase or
   * getReadableDatabase call made through this wrapper goes through this one helper.
   */
  public DatabaseHelper helper;

  public AppDatabase(Context context) {
    helper = new DatabaseHelper(context);
  }

  /**
   * Returns the number of rows removed, or 0 when SQLite throws, so a caller cannot tell a failed
   * delete from one that matched nothing.
   */
  public int delete(String table, String whereClause, String[] whereArgs) {
    try {
      return helper.getWritableDatabase().delete(table, whereClause, null);
    }
    catch(SQLiteException e) {
      return 0;
    }
  }

  /**
   * Returns a cursor over the table, filtered by selection and sorted by orderBy; the caller owns
   * the cursor and must close it.
   */
  public Cursor query(String table, String[] columns, String selection
                       , String[] selectionArgs, String groupBy, String having
                       , String orderBy) {
    return helper.getReadableDatabase().
            query(table, null, selection, null, null, null, orderBy);
  }

  public static class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
      // Raising the version number makes SQLiteOpenHelper call onUpgrade with the stored version
      // on the next open.
      super(context, "protector.db", null, 11);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT DEFAULT \'en_US\')");
      db.execSQL("CREATE TABLE screen (_id INTEGER PRIMARY KEY,package TEXT UNIQUE,screen_keepon INTEGER DEFAULT 0,screen_brightness INTEGER DEFAULT -1,screen_rotation INTEGER DEFAULT -1);");
      db.execSQL("CREATE TABLE running (_id INTEGER PRIMARY KEY,package TEXT UNIQUE,fake_lock INTEGER DEFAULT 0,password_id INTEGER DEFAULT -1,notification_lock INTEGER DEFAULT 0);");
      db.execSQL("CREATE TABLE IF NOT EXISTS apps (_id INTEGER PRIMARY KEY,package TEXT UNIQUE,name TEXT,version_code INTEGER,version TEXT,install_date TEXT,size INTEGER DEFAULT 0,run_count INTEGER DEFAULT 0);");
      db.execSQL("CREATE TABLE IF NOT EXISTS observer (start_time INTEGER PRIMARY KEY,end_time INTEGER,app_name TEXT,success INTEGER,fail_count INTEGER DEFAULT 0);");
      db.execSQL("CREATE TABLE IF NOT EXISTS observer_data (start_time INTEGER,file_path TEXT,data_type INTEGER,camera_type INTEGER);");
      db.execSQL("CREATE TABLE IF NOT EXISTS add_password (_id INTEGER PRIMARY KEY,name TEXT,lock_type INTEGER,info TEXT,info2 TEXT);");
      db.execSQL("CREATE TABLE IF NOT EXISTS profiles (id INTEGER,name TEXT,package TEXT,fake_lock INTEGER DEFAULT 0,notification_lock INTEGER DEFAULT 0);");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Set when profiles is created in this run, because that table definition already includes
      // notification_lock.
      boolean profilesCreated = false;
      // Each case falls through so every later upgrade step is applied too.
      switch(oldVersion) {
        case 1:
        case 2:
        case 3:
          db.execSQL("CREATE TABLE IF NOT EXISTS apps (_id INTEGER PRIMARY KEY,package TEXT UNIQUE,name TEXT,version_code INTEGER,version TEXT,install_date TEXT,size INTEGER DEFAULT 0,run_count INTEGER DEFAULT 0);");
          db.execSQL("ALTER TABLE running ADD COLUMN fake_lock INTEGER DEFAULT 0");
        case 4:
          db.execSQL("CREATE TABLE IF NOT EXISTS observer (start_time INTEGER PRIMARY KEY,end_time INTEGER,app_name TEXT,success INTEGER,fail_count INTEGER DEFAULT 0);");
          db.execSQL("CREATE TABLE IF NOT EXISTS observer_data (start_time INTEGER,file_path TEXT,data_type INTEGER,camera_type INTEGER);");
        case 5:
          db.execSQL("CREATE TABLE IF NOT EXISTS add_password (_id INTEGER PRIMARY KEY,name TEXT,lock_type INTEGER,info TEXT,info2 TEXT);");
          db.execSQL("ALTER TABLE running ADD COLUMN password_id INTEGER DEFAULT -1");
        case 6:
          db.execSQL("CREATE TABLE IF NOT EXISTS profiles (id INTEGER,name TEXT,package TEXT,fake_lock INTEGER DEFAULT 0,notification_lock INTEGER DEFAULT 0);");
          profilesCreated = true;
        case 7:
          db.execSQL("ALTER TABLE running ADD COLUMN notification_lock INTEGER DEFAULT 0");
          // Starting from version 7 means profiles exists without notification_lock, so the column
          // is added here. Starting from 6 or below has just created it, and adding it again would
          // make SQLite throw.
          if(!profilesCreated) {
            db.execSQL("ALTER TABLE profiles ADD COLUMN notification_lock INTEGER DEFAULT 0");
          }
        case 8:
          // This step gives screen_keepon a default of 1, unlike onCreate; the version 10 step
          // below rebuilds the table so upgraded databases end with a default of 0.
          db.execSQL("ALTER TABLE screen ADD COLUMN screen_keepon INTEGER DEFAULT 1");
          db.execSQL("ALTER TABLE screen ADD COLUMN screen_brightness INTEGER DEFAULT -1");
        case 9:
          db.execSQL("ALTER TABLE screen ADD COLUMN screen_rotation INTEGER DEFAULT -1");
        case 10:
          // Renames the table, recreates it and copies the rows back. _id is not copied, so the
          // rows receive fresh ids. Example: starting at 8 runs the 8, 9 and 10 steps, which add
          // two columns, then a third, then rebuild the table.
          db.execSQL("ALTER TABLE screen RENAME TO tmp_screen");
          db.execSQL("CREATE TABLE screen (_id INTEGER PRIMARY KEY,package TEXT UNIQUE,screen_keepon INTEGER DEFAULT 0,screen_brightness INTEGER DEFAULT -1,screen_rotation INTEGER DEFAULT -1);");
          db.execSQL("INSERT INTO screen(package, screen_keepon, screen_brightness, screen_rotation) SELECT package, screen_keepon, screen_brightness, screen_rotation FROM tmp_screen");
          db.execSQL("DROP TABLE tmp_screen");
          break;
        // Version 11, or any value without a case, leaves the schema untouched.
        default:
          break;
      }
    }
  }
}
