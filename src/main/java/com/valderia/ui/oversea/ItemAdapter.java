/*
 * Fills each row of the given layout with an account name. The row's delete icon removes that Item
 * from the adapter's list and passes the name to the optional listener.
 */
package com.valderia.ui.oversea;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valderia.ui.R;

import java.util.List;

/**
 * The rows of the login-history drop-down: the account name and an X that takes it off the list
 * and tells the listener, which forgets it.
 */
public class ItemAdapter extends ArrayAdapter<Item> {
    private final int layout;
    private final ImageOnclickListener listener;

    public ItemAdapter(Context context, int layout, List<Item> items, ImageOnclickListener listener) {
        super(context, layout, items);
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(getContext(), layout, null);
        final Item item = getItem(position);
        ((TextView) view.findViewById(R.id.uicore_adapter_listview_tv0)).setText(item.getAccount_name());
        // The click listener is bound again on each getView, so a recycled row deletes the item
        // now at its position. remove() updates the list before the listener runs, so the listener
        // sees the list without the item.
        view.findViewById(R.id.uicore_adapter_listview_iv0).setOnClickListener(v -> {
            remove(item);
            if (listener != null) {
                listener.clickNotify(item.getAccount_name());
            }
        });
        return view;
    }

    public interface ImageOnclickListener {
        void clickNotify(String account_name);
    }
}
