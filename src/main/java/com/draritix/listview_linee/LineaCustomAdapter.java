/*
 * Binds each Linea of the backing list to one row of the line list. Row views are recycled through
 * a holder, so findViewById runs only once per inflated row and not on every scroll.
 */
package com.draritix.listview_linee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvefen.orariatb.R;

import java.util.List;

/*
* Adattatore della lista delle linee: ogni riga (riga_linee) mostra il nome della linea.
* */
public class LineaCustomAdapter extends ArrayAdapter<Linea> {

    /**
     * The resource id only reaches ArrayAdapter; getView below always inflates riga_linee,
     * whatever id is passed.
     */
    public LineaCustomAdapter(Context context, int textViewResourceId, List<Linea> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        Linea linea = getItem(position);

        // A null convertView means there is no row to recycle. The row is inflated, and its text
        // view is cached in a holder stored as the view's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.riga_linee, null);
            viewHolder = new ViewHolder();
            viewHolder.tNomeLinea = (TextView) convertView.findViewById(R.id.t_nomeLinea);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows come from this method, so their tag holds the ViewHolder set in the
            // branch above.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every call, because a recycled row still shows the name of the item it last held.
        viewHolder.tNomeLinea.setText(linea.getNomeLinea());

        return convertView;
    }

    private class ViewHolder {
        public TextView tNomeLinea;
    }
}
