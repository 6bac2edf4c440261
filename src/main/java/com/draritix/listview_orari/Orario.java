package com.draritix.listview_orari;

/*
* oggetto orario viene inserito all'interno di un'arrayList
* che poi servira per inserire le informazioni degli orari nella tabella.
* */

public class Orario {

    /**
     * Times and stopSequence are strings, so any comparison of them is textual: "10" comes before
     * "9".
     */
    private String idFermata, nomeFermata, oraDiArrivo, oraDiPartenza,stopSequence;
    /*
    * idFermata è un identificativo della fermata,
    * oraDiArrivo: la variabile che contiene l'ora di arrivo della fermata,
    * oraDiPartenza: la variabile che contiene l'ora di partenza della fermata.
    * */

    public Orario(String idFermata,String nomeFermata, String oraDiArrivo, String oraDiPartenza, String stopSequence) {
        // The constructor order is id, name, arrival, departure, sequence, the same order toString
        // prints.
        this.idFermata = idFermata;
        this.nomeFermata = nomeFermata;
        this.oraDiArrivo = oraDiArrivo;
        this.oraDiPartenza = oraDiPartenza;
        this.stopSequence = stopSequence;
    }

//getter e setter

    public String getIdFermata() {
        return idFermata;
    }

    public String getNomeFermata() {
        return nomeFermata;
    }

    public String getOraDiArrivo() {
        return oraDiArrivo;
    }

    public String getOraDiPartenza() {
        return oraDiPartenza;
    }

    public String getStopSequence() {
        return stopSequence;
    }

    public void setIdFermata(String idFermata) {
        this.idFermata = idFermata;
    }

    public void setNomeFermata(String nomeFermata) {
        this.nomeFermata = nomeFermata;
    }

    public void setOraDiArrivo(String oraDiArrivo) {
        this.oraDiArrivo = oraDiArrivo;
    }

    public void setOraDiPartenza(String oraDiPartenza) {
        this.oraDiPartenza = oraDiPartenza;
    }

    public void setStopSequence(String stopSequence) {
        this.stopSequence = stopSequence;
    }

    /*
    * Restituisce, separati da spazi, l'id della fermata, il nome della fermata, l'ora d'arrivo a questa fermata,
    * l'ora di partenza da questa fermata e la sua posizione nella sequenza delle fermate.
    * */
    @Override
    public String toString() {
        // Orario("12","Stazione","08:05","08:06","3") gives "12 Stazione 08:05 08:06 3". A null
        // field prints as "null". Names can contain spaces, so splitting the result on spaces does
        // not recover the fields.
        return new StringBuilder().append(idFermata)
                .append(" ")
                .append(nomeFermata)
                .append(" ")
                .append(oraDiArrivo)
                .append(" ")
                .append(oraDiPartenza)
                .append(" ")
                .append(stopSequence)
                .toString();
    }


}
