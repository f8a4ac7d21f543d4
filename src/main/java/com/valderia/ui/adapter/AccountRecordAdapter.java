/*
 * Backs a list of login records with the caller's list, which getCount and getView read directly,
 * so changes to it appear only when the list redraws.
 */
package com.valderia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valderia.ui.R;
import com.valderia.ui.info.LoginRecordInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the login records: how the player logged in, the name and when.
 */
public class AccountRecordAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<LoginRecordInfo> records;

    public AccountRecordAdapter(Context context, List<LoginRecordInfo> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when records move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts until the three setText calls below overwrite each
        // field.
        View row = convertView != null ? convertView : View.inflate(context, R.layout.ui_core_chn_account_record_item, null);
        // getSecond holds seconds, times 1000 for Date's milliseconds (1700000000 becomes
        // 1700000000000), formatted in the device's time zone.
        LoginRecordInfo record = records.get(position);
        ((TextView) row.findViewById(R.id.tv_record_type)).setText(typeLabel(record.getType()));
        ((TextView) row.findViewById(R.id.tv_record_name)).setText(record.getNickname());
        ((TextView) row.findViewById(R.id.tv_record_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(record.getSecond() * 1000)));
        return row;
    }

    /**
     * Matches the four known type names ignoring case; any other type, null included, is shown as
     * given.
     */
    private static String typeLabel(String type) {
        if ("DEVICE".equalsIgnoreCase(type)) {
            return "游客";
        } else if ("MOBILE".equalsIgnoreCase(type)) {
            return "手机";
        } else if ("WECHAT".equalsIgnoreCase(type)) {
            return "微信";
        } else if ("TAP_TAP".equalsIgnoreCase(type)) {
            return "TapTap";
        }
        return type;
    }
}
