package com.draritix.listview_direzioni;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvefen.orariatb.R;

import java.util.List;

/*
* l'adattatore diventa custom quando è
* sostituita alla lista di oggetti null (l'adattatore di default)
* una propria lista di oggetti. Devono essere sovrascritte due funzioni
* principali: getCount(), che restituisce il numero di elementi all'interno
* dell'adattatore, e getView(), che restituisce una vista di un oggetto
* un elemento all'interno della vista. In questo caso viene utilizzata una
* ArrayAdapter, che è un particolare tipo di adattatore che utilizza un ArrayList
* come come origine dati.Una sottoclasse definita all'interno di un'altra classe
* è nota come classe interna. viene utilizzata per organizzare logicamente classi utilizzati
* in un unico contesto.
* */

public class DirezioneCustomAdapter extends ArrayAdapter<Direzione> {

    public DirezioneCustomAdapter(Context context, int textViewResourceId, List<Direzione> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getViewOptimize(position, convertView, parent);
    }

    public View getViewOptimize(int position, View convertView, ViewGroup parent) {

        //Prende l'istanza di un Vieww.
        ViewHolder viewHolder;
        /*
        *  getItem permette di recuperare l'elemento alla posizione Direzione.
        * */
        Direzione direzione = getItem(position);

        // A null convertView means there is no recycled row, so one is inflated and its TextViews
        // are cached in a tag. Because the parent passed to inflate is null, layout_ attributes on
        // the root of riga_direzioni are not applied.
        if (convertView == null) {
            /*
             * Crea un inflater di layout che deve ampliare un altro oggetto con il suo contesto. Getter
             * è l'id per una classe come un LayoutInflater specifico.
             * */
            LayoutInflater inflater = (LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            /*
             * Ampliamento di un nuovo oggetto vista da una risorsa XML.
             * */
            convertView = inflater.inflate(R.layout.riga_direzioni, null);
            viewHolder = new ViewHolder();
            // The ids are looked up only inside this row's own view, so sharing id names with
            // other row layouts causes no clash.
            viewHolder.tPrimaDirezione = (TextView) convertView.findViewById(R.id.t_nomeFermata);
            viewHolder.tSecondaDirezione = (TextView) convertView.findViewById(R.id.t_idFermata);
            viewHolder.tTerzaDirezione = (TextView) convertView.findViewById(R.id.t_ora);
            convertView.setTag(viewHolder);
        } else {
            // With the default single view type, every recycled row comes from an earlier call
            // here and carries a ViewHolder tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All three texts are rewritten on every call, because a recycled row still shows the
        // previous item.
        viewHolder.tPrimaDirezione.setText(direzione.getPrimaDirezione());
        viewHolder.tSecondaDirezione.setText(direzione.getSecondaDirezione());
        viewHolder.tTerzaDirezione.setText(direzione.getTerzaDirezione());

        return convertView;

    }

    /**
     * The holder caches the TextViews so that findViewById runs once per row view rather than once
     * per bind.
     */
    private class ViewHolder {
        public TextView tPrimaDirezione;
        public TextView tSecondaDirezione;
        public TextView tTerzaDirezione;

    }
}
