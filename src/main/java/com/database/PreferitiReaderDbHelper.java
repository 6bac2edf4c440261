/*
 * SQLiteOpenHelper runs onCreate or onUpgrade lazily, on the first getReadableDatabase or
 * getWritableDatabase call. It compares the version stored in Preferiti.db with DATABASE_VERSION
 * to decide which one to run.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * Apre il database dei preferiti, creando la tabella Preferiti alla prima apertura
 * (PreferitiReaderContract.SQL_CREATE_ENTRIES). Un cambio di versione la ricrea vuota.
 */
public class PreferitiReaderDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes existing installs run onUpgrade, which throws away every saved
     * favourite.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Preferiti.db";

    public PreferitiReaderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PreferitiReaderContract.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop comes first so that the CREATE run by onCreate never meets an existing table.
        db.execSQL(PreferitiReaderContract.SQL_DELETE_ENTRIES);
        onCreate(db);
    }
}
