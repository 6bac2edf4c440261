package com.draritix.listview_fermate;

/*
* la classe Fermata nasce per contenere informazioni riguardanti ogni fermata e inserirle comodamente in un ArrayList.
* */

public class Fermata {

    /**
     * idFermata and direzione are ints, like the idFermata and direzione INTEGER columns of the
     * Preferiti table. Latitude and longitude stay strings and are never parsed, so no number
     * check happens here.
     */
    private int idFermata, direzione;
    private String nomeFermata, latitudine, longitudine;
    /*
    * idFermata: identificativo numerico della fermata,
    * direzione: cartolerisce la direzione della fermata,
    * nomeFermata: nome della fermata,
    * latitudine e longitudine: sono esplicative dell'intero indirizzo.
    * */

    public Fermata(int idFermata, String nomeFermata, String latitudine, String longitudine, int direzione) {
        // In the constructor, direzione comes last, after the two coordinates, not beside
        // idFermata.
        this.idFermata = idFermata;
        this.nomeFermata = nomeFermata;
        this.latitudine = latitudine;
        this.longitudine = longitudine;
        this.direzione = direzione;
    }

    //getter e setter
    public int getIdFermata() {
        return idFermata;
    }

    public String getNomeFermata() {
        return nomeFermata;
    }

    public String getLatitudine() {
        return latitudine;
    }

    public String getLongitudine() {
        return longitudine;
    }

    public int getDirezione() {
        return direzione;
    }

    public void setIdFermata(int idFermata) {
        this.idFermata = idFermata;
    }

    public void setNomeFermata(String nomeFermata) {
        this.nomeFermata = nomeFermata;
    }

    public void setLatitudine(String latitudine) {
        this.latitudine = latitudine;
    }

    public void setLongitudine(String longitudine) {
        this.longitudine = longitudine;
    }

    public void setDirezione(int direzione) {
        this.direzione = direzione;
    }
}
