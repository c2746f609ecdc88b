/*
 * Stores per-app lighting settings in one SQLite table whose rows are looked up by package name.
 * Writes go through addDataItem and UpdateDATAItem, which both build their row with Values. Every
 * read goes through Rows, which returns rows sorted by row_id and copies each column into a
 * CustomListClass. All values, including the colour int and the tone index, are stored and
 * returned as text, so numbers come back as strings such as "0".
 */
package dev.andro.edgelighting.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * One row per package with its single colour, multi-colour flag ("myes"/"mno"), tone and on/off
 * state, in the columns of CustomListClass.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "EdgeLighting.db";
    private static final String TABLE_NAME = "applist";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // row_id autoincrements, so it grows in insert order and is what Rows sorts by. Nothing
        // makes pkg unique, so a second insert for one package adds a second row.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (row_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT,"
                + " single_color TEXT, Multi_color TEXT, Tone TEXT, OnOff TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This drops rather than migrates, so every app's colour, tone and switch state is lost on
        // a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    private ContentValues Values(String pkg, String single_color, String Multi_color, String Tone, String OnOff) {
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        values.put("single_color", single_color);
        values.put("Multi_color", Multi_color);
        values.put("Tone", Tone);
        values.put("OnOff", OnOff);
        return values;
    }

    public void addDataItem(String pkg, String single_color, String Multi_color, String Tone, String OnOff) {
        // Inserts without checking; callers use GetAppData or CheckExist first if they want one
        // row per package.
        getWritableDatabase().insert(TABLE_NAME, null, Values(pkg, single_color, Multi_color, Tone, OnOff));
    }

    /**
     * Rewrites the row of that package; the other packages' rows stay as they are.
     */
    public void UpdateDATAItem(String pkg, String single_color, String Multi_color, String Tone, String OnOff) {
        // Every column is rewritten, including OnOff, so a caller changing one field must pass the
        // current values of the others. With duplicate rows for a package, all of them get the
        // same values. An unknown package updates nothing.
        getWritableDatabase().update(TABLE_NAME, Values(pkg, single_color, Multi_color, Tone, OnOff),
                "pkg = ?", new String[]{pkg});
    }

    public boolean CheckExist(String pkg, String OnOff) {
        // True when at least one row has both that package and that exact OnOff text; SQLite's
        // default comparison is case-sensitive, so "on" does not match "On".
        return !Rows("pkg = ? AND OnOff = ?", pkg, OnOff).isEmpty();
    }

    public ArrayList<CustomListClass> GetAppData(String pkg) {
        // Returns an empty list for an unknown package, so callers that take get(0) need a stored
        // row.
        return Rows("pkg = ?", pkg);
    }

    /**
     * Every row in the order it was added, which is the order of the app list it was made from.
     */
    public ArrayList<CustomListClass> GetAllPackageOnOff() {
        return Rows(null);
    }

    /**
     * The rows of that package that are switched on; an app switched off gives none.
     */
    public ArrayList<CustomListClass> getAllEventsList(String pkg) {
        return Rows("pkg = ? AND OnOff = ?", pkg, "on");
    }

    private ArrayList<CustomListClass> Rows(String selection, String... args) {
        ArrayList<CustomListClass> list = new ArrayList<>();
        // Null columns selects every column. With a null selection, the empty args array has no
        // effect and all rows come back.
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, selection, args, null, null, "row_id");
        while (cursor.moveToNext()) {
            CustomListClass row = new CustomListClass();
            // Each column index is looked up by name; getColumnIndexOrThrow throws if the table
            // lacks that column.
            row.row_id = cursor.getString(cursor.getColumnIndexOrThrow("row_id"));
            row.pkg = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
            row.single_color = cursor.getString(cursor.getColumnIndexOrThrow("single_color"));
            row.Multi_color = cursor.getString(cursor.getColumnIndexOrThrow("Multi_color"));
            row.Tone = cursor.getString(cursor.getColumnIndexOrThrow("Tone"));
            row.OnOff = cursor.getString(cursor.getColumnIndexOrThrow("OnOff"));
            list.add(row);
        }
        // The cursor is closed before returning, so callers only ever hold the copied list.
        cursor.close();
        return list;
    }
}
