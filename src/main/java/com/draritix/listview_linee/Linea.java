package com.draritix.listview_linee;

/*
* Nella creazione della MainActivity viene creata la lista
* con l'inserimento di elementi. La classe Linea rappresenta
* la linea che verrà inserita all'interno della lista.
* */
public class Linea {


   /**
    * The id is text, like the idLinea TEXT column in the Preferiti table. Neither field is
    * checked, so null is stored as given.
    */
   private String id,nomeLinea;
    /*
    * id
    * nomeLinea
    * */

    public Linea(String id, String nomeLinea) {
        this.id = id;
        this.nomeLinea = nomeLinea;
    }
//getter setter

    public String getId() {
        return id;
    }

    public String getNomeLinea() {
        return nomeLinea;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNomeLinea(String nomeLinea) {
        this.nomeLinea = nomeLinea;
    }
}
