/*
 * Adapter for a spinner of delivery zones that uses the same layout for the closed spinner and its
 * drop-down list. Both paths go through bind, which writes the zone name into R.id.zone_name.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Zone;

import java.util.List;

/**
 * Adaptador del spinner de zonas de entrega: muestra el nombre de cada zona.
 */
public class ZoneAdapter extends ArrayAdapter<Zone> {

    /**
     * Inflated for both views, so this layout must contain a TextView with id zone_name.
     */
    private final int layoutRes;

    public ZoneAdapter(Context context, int layoutRes, List<Zone> zones) {
        super(context, layoutRes, zones);
        this.layoutRes = layoutRes;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    private View bind(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when given, inflating only when there is none.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        TextView zoneName = view.findViewById(R.id.zone_name);
        Zone zone = getItem(position);
        // A null item shows an empty name.
        zoneName.setText(zone != null ? zone.getName() : "");
        return view;
    }
}
