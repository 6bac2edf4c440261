package com.database;

/*
 * Un oggetto database utilizza una classe dichiarata finale per definire i nomi dei nomi di tabella, colonne e URI.
 * Definire queste costanti in una classe consente di utilizzare le stesse costanti in altre classi
 * nello stesso pacchetto. Ciò consente di modificare il nome di una colonna in un unico punto e
 * propagarlo nel resto del codice.
 * Rendere la classe finale impedisce che le sue sottoclassi vengano utilizzate
 * I rapporti di costanti di sola lettura generici in classi "helper" di database, Database
 * le classi Helper vengono sempre utilizzate in relazione alle classi Provider.
 * Una classe contratto è una classe contenitore public e final che contiene
 * definizioni di costanti per gli URI, le colonne e i tipi MIME a. Un contratto
 * la classe fornisce una mappatura sistematica delle costanti invece di consentire a uno sviluppatore
 * per codificare i manichini e renderli disponibili in altre classi all'interno del
 * dello stesso pacchetto.
 * */
public final class PreferitiReaderContract {

    //costanti per i tipi di dati SQLite
    private static final String TEXT_TYPE = " TEXT";
    /**
     * The type strings start with a space so that they join straight onto the column name.
     * COMMA_SEP has no space.
     */
    private static final String COMMA_SEP = ",";
    private static final String INTEGER_TYPE = " INTEGER";


    /**
     * The result begins "CREATE TABLE IF NOT EXISTS Preferiti (_id INTEGER PRIMARY KEY
     * AUTOINCREMENT,nomePreferito TEXT,…". The last column has no COMMA_SEP, because a trailing
     * comma would be invalid SQL. Because of IF NOT EXISTS, running this against an existing table
     * does nothing, so a changed column list only takes effect after SQL_DELETE_ENTRIES, which
     * drops the stored rows.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + PreferitiEntry.TABLE_NAME + " (" + // creas la tabla (Preferiti)
                    PreferitiEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    PreferitiEntry.COLUMN_NAME_NOME_PREFERITO + TEXT_TYPE + COMMA_SEP +
                    PreferitiEntry.COLUMN_NAME_ID_LINEA + TEXT_TYPE + COMMA_SEP +
                    PreferitiEntry.COLUMN_NAME_NOME_LINEA + TEXT_TYPE + COMMA_SEP +
                    PreferitiEntry.COLUMN_NAME_ID_FERMATA + INTEGER_TYPE + COMMA_SEP +
                    PreferitiEntry.COLUMN_NAME_NOME_FERMATA + TEXT_TYPE + COMMA_SEP +
                    PreferitiEntry.COLUMN_NAME_DIREZIONE + INTEGER_TYPE +
                     " )";
    /*(3) La instruccion SQL para crear la tabla (Preferiti)
    SQL -> Lenguaje de programacion que permite realizar algun crud sobre las tablas
    "_id" -> nombre de la columna
    INTEGER -> tipo de dato que guarda en la taba (solo enteros)
    PRIMARY KEY AUTOINCREMENT -> Indica que es primary key y que se incrementa automaticamente para guardar el maximo numero de identificadores
    COMMA_SEP -> separador para enumerar las columnas (nomePreferito, idLinea, nomeLinea, idFermata, nomeFermata, direzione)
    TEXT_TYPE -> tipo de argumneto texto
    */

    /*(4) La instruccion SQL para destruir la tabla Preferiti*/
    //DROP TABLE IF EXISTS -> Keywords de sentencia SQL para eliminar la tabla existente con el nombre (Preferiti)
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + PreferitiEntry.TABLE_NAME;

}
