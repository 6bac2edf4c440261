package com.draritix.listview_fermate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenvefen.orariatb.R;

import java.util.ArrayList;
import java.util.List;

/*
 * Ogni volta che l'utente immette del testo nell'EditText, il filtro
 * recupera automaticamente il parametro che l'utente ha immesso all'interno
 * l'EditText e invoca il metodo performFiltering() sull'istanza di Filtro.
 * Quindi in performFiltering() (implementazione parziale di "Filterable"),
 * abbiamo iterato prima attraverso l'elenco iniziale per verificare se il
 * nome dell'elemento contiene il valore immesso dall'utente,
 * Se è vero, quindi l'elemento viene aggiunto a un altro ArrayList
 * fermateFiltrate; else Elemento ignorato.
 */

public class FermataCustomAdapter  extends ArrayAdapter<Fermata> implements Filterable {

    //dichiaro le variabili
    public List<Fermata> fermate = null; // Utilizzo questa variabile per il filtro, la lista viene sempre settata con l'ultimo filtro applicato
    /**
     * fermate and fermateOriginali both point to the caller's list, the same object given to the
     * ArrayAdapter, so changes to that list show in both.
     */
    public List<Fermata> fermateOriginali = null; // Utilizzo questa variabile per il reset della lista
    private Context contesto;
    private Filter filtroFermate;



    public FermataCustomAdapter( Context context, int textViewResourceId,  List<Fermata> objects) {
        super(context, textViewResourceId, objects);
        this.fermate = objects;
        this.contesto = context;
        this.fermateOriginali = this.fermate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FermateHolder holder = new FermateHolder();
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) contesto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.riga_fermate, null);
            holder.tIdFermata = (TextView) v.findViewById(R.id.t_idFermata);
            holder.tNomeFermata = (TextView) v.findViewById(R.id.t_nomeFermata);
            v.setTag(holder);
        } else {
            holder = (FermateHolder) v.getTag();
        }
        // Rows are read from fermate, not from ArrayAdapter's own list, so getView, getCount and
        // getItem must all read fermate to stay consistent.
        Fermata ferm = fermate.get(position);
        holder.tIdFermata.setText(String.valueOf(ferm.getIdFermata()));
        holder.tNomeFermata.setText(ferm.getNomeFermata());
        return v;
    }

    /*
    * Quando non ci sono filtri, resetData() viene utilizzato per ripristinare la lista originale delle fermate.
    * */
    public void resetData() {
        // Only the reference is swapped and nothing is notified, so the list redraws at the next
        // notifyDataSetChanged call.
        fermate = fermateOriginali;
    }

    /*
     * Restituisce il filtro delle fermate, creandolo alla prima richiesta.
     * Il filtro legge il testo inserito attraverso l'oggetto constraint e
     * l'interfaccia grafica si aggiorna ad ogni lettera aggiunta.
     * */
    @Override
    public Filter getFilter() {
        // The filter is created once and the same instance serves every query.
        if (filtroFermate == null){
            filtroFermate = new FiltroFermate();
        }
        return filtroFermate;
    }

    /*
    * Si ottiene il numero di item count nella lista di adapter
    * */
    @Override
    public int getCount() {
        return fermate.size();
    }

    /*
    * si ottiene l'elemento nella lista per una data posizione
    * */
    @Override
    public Fermata getItem(int position) {
        return fermate.get(position);
    }




    private class FermateHolder {
        public TextView tIdFermata;
        public TextView tNomeFermata;

    }

    /**
     * Filtra le fermate il cui nome contiene il testo di ricerca (es. Piaz),
     * senza distinguere maiuscole e minuscole.
     */
    private class FiltroFermate extends Filter {


        /**
         * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
         * only publishResults swaps fermate.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            /*
            * constraint contiene il testo inserito
            * */
            FilterResults results = new FilterResults();

            // A null or empty query returns the full original list.
            if (constraint != null && constraint.length() != 0) {

                List<Fermata> fermateFiltrate = new ArrayList<Fermata>();

                // Filtering always starts from the full original list, not from the last result,
                // so deleting letters widens the results again.
                for (Fermata miaFermata : fermateOriginali) {
                    // Both sides are lowercased, so the match is case-blind anywhere in the name:
                    // "piaz" matches "Piazza Nuova". A null name throws here.
                    if (miaFermata.getNomeFermata().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        fermateFiltrate.add(miaFermata);
                    }
                }
                //ora abbiamo i risultati filtrati da mostrare
                results.values = fermateFiltrate;
                results.count = fermateFiltrate.size();


            } else {
                //constraint vuoto o null, ritorna la lista originale
                results.values = fermateOriginali;
                results.count = fermateOriginali.size();
            }

            return results;
        }

        /**
         * The cast holds because performFiltering only ever puts a List<Fermata> in values.
         */
        @SuppressWarnings("unchecked")
        /*
        * publishResults specifica la lista di fermate da passare all'adapter.
        * */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // When nothing matches, fermate keeps the previous result and the adapter is only
            // invalidated. An empty original list with an empty query also ends here.
            if (results.count == 0){
                notifyDataSetInvalidated();
            }
            else {
                /*il risultato va nella lista di definizione dell adapter */
                fermate = (List<Fermata>) results.values;
                // Listeners then query getCount and getItem again, which read the new fermate.
                notifyDataSetChanged();
            }

        }
    }


}
