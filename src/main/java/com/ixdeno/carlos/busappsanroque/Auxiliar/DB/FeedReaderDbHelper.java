/*
 * Keeps the favourite stop codes in a one-table SQLite database; SQLiteOpenHelper runs onCreate on
 * the first open and onUpgrade when DATABASE_VERSION grows. The static helpers take a database the
 * caller has already opened, so opening and closing it stays with the caller.
 */
package com.ixdeno.carlos.busappsanroque.Auxiliar.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Base de datos de la app: paradas favoritas.
 */
public class FeedReaderDbHelper extends SQLiteOpenHelper
{
    /**
     * Raising this number makes onUpgrade run on the next open, which drops the table and every
     * saved favourite with it.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "BusApp.db";

    public static class FeedEntry
    {
        public static final String TABLE_NAME = "paradas_favoritas";
        public static final String COLUMN_NAME_COD = "cod_parada";
    }

    /**
     * The stop code is the primary key, so each code is stored at most once.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" + FeedEntry.COLUMN_NAME_COD + " INTEGER PRIMARY KEY)";

    public FeedReaderDbHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME);
        onCreate(db);
    }

    public static ArrayList<Integer> obtenerParadasFavoritas(SQLiteDatabase db)
    {
        ArrayList<Integer> favoritas = new ArrayList<Integer>();
        // No selection or order is given, so every row comes back in whatever order SQLite returns
        // them.
        Cursor cursor = db.query(FeedEntry.TABLE_NAME, new String[]{ FeedEntry.COLUMN_NAME_COD }, null, null, null, null, null);
        while (cursor.moveToNext())
            favoritas.add(cursor.getInt(0));
        cursor.close();
        return favoritas;
    }

    public static void insertarParadaFavorita(Integer cod, SQLiteDatabase db)
    {
        ContentValues valores = new ContentValues();
        valores.put(FeedEntry.COLUMN_NAME_COD, cod);
        // CONFLICT_IGNORE turns an already stored code into a no-op instead of an error, so adding
        // a favourite twice leaves one row.
        db.insertWithOnConflict(FeedEntry.TABLE_NAME, null, valores, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void eliminarParadaFavorita(Integer cod, SQLiteDatabase db)
    {
        // A code that is not stored matches zero rows and changes nothing.
        db.delete(FeedEntry.TABLE_NAME, FeedEntry.COLUMN_NAME_COD + " = ?", new String[]{ String.valueOf(cod) });
    }

    public static void eliminarParadasFavoritas(SQLiteDatabase db)
    {
        db.delete(FeedEntry.TABLE_NAME, null, null);
    }
}
