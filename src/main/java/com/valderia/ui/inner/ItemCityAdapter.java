/*
 * Fills list rows of the given layout with the flag image and dialling-code text of the
 * ItemCityCode at each position.
 */
package com.valderia.ui.inner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.ui.R;

import java.util.List;

/**
 * The rows of the dialling-code list: flag and code.
 */
public class ItemCityAdapter extends ArrayAdapter<ItemCityCode> {
    private final int layout;

    public ItemCityAdapter(Context context, int layout, List<ItemCityCode> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list supplies one; both fields are set every time, so a
        // reused row never shows a stale flag or code.
        View view = convertView != null ? convertView : View.inflate(getContext(), layout, null);
        ItemCityCode item = getItem(position);
        ((ImageView) view.findViewById(R.id.ada_listview_itme_iv0)).setImageResource(item.getResId());
        ((TextView) view.findViewById(R.id.ada_listview_itme_tv0)).setText(item.getNum());
        return view;
    }
}
