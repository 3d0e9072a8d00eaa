/*
 * Wraps a one-table SQLite database. SQLiteOpenHelper runs onCreate the first time the file is
 * opened, which creates the table. open() must be called before createTeleDatData, which inserts
 * one row and stores both values as text.
 */
package com.selvoria.tools.telekomdatenvolumen.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The history: one row per complete fetch, with its date and the used volume.
 */
public class TeleDatDataDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "teledatdata.db";
    public static final String TABLE_TELEDATDATA = "teledatdata";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_USED = "used";

    private SQLiteDatabase mDatabase;

    public TeleDatDataDBHelper( Context context ){
        // A null cursor factory selects the default cursors; schema version 1.
        super( context, DATABASE_NAME, null, 1 );
    }

    @Override
    public void onCreate( SQLiteDatabase db ){
        // _id is filled by SQLite; both value columns are not null, so an insert with a null value
        // fails, and SQLiteDatabase.insert then returns -1 instead of throwing.
        db.execSQL( "create table " + TABLE_TELEDATDATA + " ( _id integer primary key autoincrement, "
                + COLUMN_DATE + " text not null, " + COLUMN_USED + " text not null );" );
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ){
    }

    public void open(){
        // Creates the file and runs onCreate on first use; the handle is kept for later inserts.
        mDatabase = getWritableDatabase();
    }

    public void createTeleDatData( String date, String used ){
        ContentValues values = new ContentValues();
        values.put( COLUMN_DATE, date );
        values.put( COLUMN_USED, used );
        // If open() was not called first, mDatabase is null and this line throws
        // NullPointerException.
        mDatabase.insert( TABLE_TELEDATDATA, null, values );
    }
}
