package com.draritix.listview_orari;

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
public class OrarioCustomAdapter extends ArrayAdapter<Orario> {


    /**
     * The list is handed to ArrayAdapter, and getItem reads from it by position.
     */
    public OrarioCustomAdapter(Context context, int textViewResourceId, List<Orario> objects) {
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
        *  getItem permette di recuperare l'elemento alla posizione orarioFermata.
        * */
        Orario orarioFermata = getItem(position);

        // A null convertView means there is no recycled row, so one is inflated and its TextViews
        // are cached in the tag. In any other case the cached holder is reused.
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
            convertView = inflater.inflate(R.layout.riga_orari, null);
            viewHolder = new ViewHolder();
            // Only the name, the id and the departure time are shown; the arrival time and
            // stopSequence do not appear in the row.
            viewHolder.nomeFermata = (TextView) convertView.findViewById(R.id.t_nomeFermata);
            viewHolder.idFermata = (TextView) convertView.findViewById(R.id.t_idFermata);
            viewHolder.oraPartenza = (TextView) convertView.findViewById(R.id.t_oraDiPartenza);
            convertView.setTag(viewHolder);
        } else {
            // With the default single view type, recycled rows come from earlier calls here and
            // carry a ViewHolder tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every bind rewrites the three texts, because a recycled row still shows the previous
        // item.
        viewHolder.nomeFermata.setText(orarioFermata.getNomeFermata());
        viewHolder.idFermata.setText(orarioFermata.getIdFermata());
        viewHolder.oraPartenza.setText(orarioFermata.getOraDiPartenza());

        return convertView;

    }

    /**
     * The holder spares findViewById calls when a row is bound again.
     */
    private class ViewHolder {
        public TextView nomeFermata;
        public TextView idFermata;
        public TextView oraPartenza;

    }


}
