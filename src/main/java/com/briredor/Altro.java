package com.briredor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvefen.orariatb.R;

/*
 * la classe Altro estende la classe Fragment, una parte separata all'interno di un'istanza. I frammenti
possono essere aggiunti ad attività per creare interfacce utente multi-pannello.
Fragments può essere progettato per una tablet e per il telefono può essere recuperato tramite FragmentManager.
 */
public class Altro extends Fragment {

    @Override
    /*
     * Metodo richiamato per disegnare il frammento dell'interfaccia utente. I frammenti dovrebbero
     * restituisce una vista utilizzata per visualizzare l'interfaccia utente.
     * LayoutInflater è una classe utilizzata per l'istanza di un layout XML sugli
     * corrispondenti view object,
     * Return il view object associati al layout.
     * */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching it here as well would give the view a parent twice.
        View viewAltro = inflater.inflate(R.layout.fragment_altro, container, false);

        return viewAltro;
    }


    @Override
    /*
     * setRetainInstance consente di mantenere i frammenti ad attività.
     * */
    public void onCreate(Bundle savedInstanceState) {

        // After the base setup the fragment is marked as retained, so this same object survives
        // activity re-creation, such as a rotation, instead of being rebuilt.
        super.onCreate(savedInstanceState);
         /*
         * setRetainInstance consente di mantenere i frammenti ad attività.
         *
         * */
        setRetainInstance(true);

    }


}
