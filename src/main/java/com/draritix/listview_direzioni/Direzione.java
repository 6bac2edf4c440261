package com.draritix.listview_direzioni;

/*
* La classe direzione nasce per contenere informazioni riguardanti
* le direzioni fornate in ogni linea. Funge da oggetto in un ArrayList.
* */
public class Direzione {

    /**
     * The three labels are stored in constructor order and never checked, so null is kept as
     * given. DirezioneCustomAdapter shows them in t_nomeFermata, t_idFermata and t_ora, in that
     * order.
     */
    private String primaDirezione,secondaDirezione,terzaDirezione;
    /*
    * primaDirezione è il nome dell'arrivo in certo punto,
    * secondaDirezione è il nome della partenza da un certo punto,
    * terzaDirezione è il nome di un partenza verso un certo punto.
    * */

    public Direzione(String primaDir,String secondaDir, String terzaDir){

        this.primaDirezione = primaDir;
        this.secondaDirezione = secondaDir;
        this.terzaDirezione = terzaDir;
    }
    //getter setter

    public String getPrimaDirezione() {
        return primaDirezione;
    }

    public String getSecondaDirezione() {
        return secondaDirezione;
    }

    public String getTerzaDirezione() {
        return terzaDirezione;
    }

    public void setPrimaDirezione(String primaDirezione) {
        this.primaDirezione = primaDirezione;
    }

    public void setSecondaDirezione(String secondaDirezione) {
        this.secondaDirezione = secondaDirezione;
    }

    public void setTerzaDirezione(String terzaDirezione) {
        this.terzaDirezione = terzaDirezione;
    }


}
