/*
 * Fills each row of a news list with one Notizia: its title, the text listing the affected lines,
 * and the body. Each row view is inflated once. Its three text views are cached in a holder stored
 * as the view's tag, so recycled rows skip the id lookups. getView only hands off to
 * getViewOptimize.
 */
package com.news.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvefen.orariatb.R;

import java.util.List;

public class NewsCustomAdapter extends ArrayAdapter<Notizia>{

    public NewsCustomAdapter(Context context, int textViewResourceId, List<Notizia> objects) {
        super(context, textViewResourceId, objects);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
        return getViewOptimize(position, convertView, parent);
    }
    
    /**
     * Only builds a row when the list supplies no recycled view, and then always uses riga_news,
     * whatever layout id was given to the constructor. A recycled convertView is expected to be a
     * row made here, carrying the ViewHolder tag.
     */
    public View getViewOptimize(int position, View convertView, ViewGroup parent) {
        Notizia notizietta = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.riga_news, null);
            
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titolo = (TextView)convertView.findViewById(R.id.tVLinea);
            viewHolder.lineeInteressate = (TextView)convertView.findViewById(R.id.tVCodLinea); //è l'elenco delle linee che sono interessate dall'errore
            viewHolder.notizia = (TextView)convertView.findViewById(R.id.textViewNotizia);
            // Keeping the holder in the tag means later reuse of this row needs no findViewById
            // calls.
            convertView.setTag(viewHolder);
        } 
        
        // New and recycled rows alike are refilled from the item at this position, so any text
        // left from an earlier item is overwritten.
        ViewHolder holder = (ViewHolder)convertView.getTag();
        holder.titolo.setText(notizietta.getTitolo());
        holder.lineeInteressate.setText(notizietta.getLineeInteressate());
        holder.notizia.setText(notizietta.getNotizia());
        return convertView;
    }
    
    private class ViewHolder {
        public TextView titolo;
        public TextView lineeInteressate;
        public TextView notizia;
    }

}
