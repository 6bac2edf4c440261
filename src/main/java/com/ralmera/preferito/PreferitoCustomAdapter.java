/*
 * Feeds favourites into a list view and filters them by name. Two lists are kept:
 * preferitiOriginali is the full list passed in, and preferiti is what the view shows. getView,
 * getCount and getItem all read preferiti. The filter builds a subset from the originals on a
 * worker thread, and publishResults swaps preferiti to that subset. resetData points preferiti
 * back at the originals.
 */
package com.ralmera.preferito;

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

public class PreferitoCustomAdapter extends ArrayAdapter<Preferito> implements Filterable {

	public List<Preferito> preferiti=null;
	public List<Preferito> preferitiOriginali=null;
	private Filter filtroPreferiti;

	private Context contesto;
	
	/**
	 * Both lists start as the same list object that is also given to the super constructor, so
	 * they share contents until a filter runs.
	 */
	public PreferitoCustomAdapter(Context context, int textViewResourceId,List<Preferito> objects) {
		super(context, textViewResourceId, objects);
		this.preferiti = objects;
		this.contesto = context;
		this.preferitiOriginali = preferiti;
	}

	/**
	 * Caches a row's text views in the view's tag, so recycled rows skip the findViewById lookups.
	 */
	private class PreferitoHolder {
		
		public TextView tNomePreferito;
		public TextView tNomeLinea;
		public TextView tNomeFermata;
		public TextView tDirezione;

	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 


		View v = convertView;
		PreferitoHolder holder = new PreferitoHolder();
		if(v==null){
			LayoutInflater vi = (LayoutInflater)contesto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.riga_preferiti, null);
			holder.tNomePreferito = (TextView) v.findViewById(R.id.t_nomePreferito);
			holder.tNomeLinea = (TextView) v.findViewById(R.id.t_nomeLinea);
			holder.tNomeFermata = (TextView) v.findViewById(R.id.t_nomeFermata);
			holder.tDirezione= (TextView) v.findViewById(R.id.t_direzione);
			
			
			v.setTag(holder);
		}
		else
			holder = (PreferitoHolder) v.getTag();


		// The position indexes the current, possibly filtered, list, which keeps it consistent
		// with getCount.
		Preferito pref = preferiti.get(position);
		holder.tNomePreferito.setText(pref.getNomePreferito());
		holder.tNomeFermata.setText(pref.getNomeFermata());
		holder.tNomeLinea.setText(pref.getNomeLinea());
		
	 // Only 0 and 1 set a label; any other value clears the text a recycled row may still hold.
	 if(pref.getDirezione() == 0)
	  	holder.tDirezione.setText("Andata");
	  else if(pref.getDirezione() == 1)
	  	holder.tDirezione.setText("Ritorno");
	  else
	  	holder.tDirezione.setText("");
	  
	     return v;
	}

	public void resetData() {
		preferiti = preferitiOriginali;       
	} 

	@Override
	public Filter getFilter() {


		// The filter is created lazily and then reused, so every call returns the same instance.
		if (filtroPreferiti == null)
			filtroPreferiti = new FiltroPreferiti(); 
		return  filtroPreferiti;
	}

	//*********************************************************************************Filtro preferiti******************************************************************
	private class FiltroPreferiti extends Filter 
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint) 
		
		{
			FilterResults results = new FilterResults();
			
			// Null or empty text restores the full original list.
			if ( constraint == null || constraint.length() == 0 ) 
			{ 
				results.values = preferitiOriginali;
				results.count = preferitiOriginali.size();
			}
			else {
				
				List<Preferito> preferitiFiltrati = new ArrayList<Preferito>();

				// Case-insensitive substring match on the favourite name only; for example, "casa"
				// matches "Verso Casa" but not a favourite whose stop alone is named Casa.
				for (Preferito mioPreferito : preferitiOriginali) 
					if (mioPreferito.getNomePreferito().toLowerCase().contains(constraint.toString().toLowerCase()))
						
						preferitiFiltrati.add(mioPreferito);

				results.values = preferitiFiltrati;
				results.count = preferitiFiltrati.size();

			}
			
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// With no matches, preferiti is left as it was and the view is only invalidated, so
			// the previous list stays as the data source.
			if (results.count == 0) 
			{  notifyDataSetInvalidated();
			
			}
			else 
			{
				preferiti = (List<Preferito>) results.values;
				notifyDataSetChanged();	
		
			}

		}
 }

	@Override
	public int getCount() {
		// Counts the shown list, not the originals.
		return  preferiti.size();
	}

	@Override
	public Preferito getItem(int position) {
		return preferiti.get(position);
	}

	
	
	 }
