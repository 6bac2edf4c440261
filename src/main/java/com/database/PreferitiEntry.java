package com.database;

import android.provider.BaseColumns;

/**
 * This class holds only names; _ID, from BaseColumns, is the "_id" key column. A renamed constant
 * does not change an existing table.
 */
public abstract class PreferitiEntry implements BaseColumns {

    //Constantes para el nombre de la tabla y las columnas de la tabla
    public static final String TABLE_NAME = "Preferiti";
    public static final String COLUMN_NAME_NOME_PREFERITO = "nomePreferito";
    public static final String COLUMN_NAME_ID_LINEA = "idLinea";
    public static final String COLUMN_NAME_NOME_LINEA ="nomeLinea";
    public static final String COLUMN_NAME_ID_FERMATA = "idFermata";
    public static final String COLUMN_NAME_NOME_FERMATA = "nomeFermata";
    public static final String COLUMN_NAME_DIREZIONE = "direzione";

}
