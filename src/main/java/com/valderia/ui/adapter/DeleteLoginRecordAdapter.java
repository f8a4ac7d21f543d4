/*
 * Adds a tick image to each row of the records adapter, showing the record's select flag, and
 * makes the whole row report its position to an optional listener. This class only reads select,
 * so a tap changes the tick only after the listener flips the flag and the list redraws.
 */
package com.valderia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valderia.ui.R;
import com.valderia.ui.info.LoginRecordInfo;

import java.util.List;

/**
 * The login records with a tick each, for the delete-records view: a tap on a row goes to the
 * OnCheckClickListener, which flips the record's select.
 */
public class DeleteLoginRecordAdapter extends AccountRecordAdapter {
    private OnCheckClickListener checkClickListener;

    public interface OnCheckClickListener {
        void onCheckClick(int position);
    }

    public DeleteLoginRecordAdapter(Context context, List<LoginRecordInfo> records) {
        super(context, records);
    }

    public void setCheckClickListener(OnCheckClickListener checkClickListener) {
        this.checkClickListener = checkClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The tick is made visible and given its image on every call, because convertView may be a
        // recycled row still showing another record's state.
        View row = super.getView(position, convertView, parent);
        ImageView check = row.findViewById(R.id.iv_record_check);
        check.setVisibility(View.VISIBLE);
        check.setImageResource(records.get(position).isSelect() ? R.drawable.chn_xuanzhong : R.drawable.chn_weixuanzhong);
        // The click listener is bound again on each call so a recycled row reports its current
        // position; with no listener set, a tap does nothing.
        row.setOnClickListener(v -> {
            if (checkClickListener != null) {
                checkClickListener.onCheckClick(position);
            }
        });
        return row;
    }
}
