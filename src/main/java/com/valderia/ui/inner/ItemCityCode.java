package com.valderia.ui.inner;

import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.ui.R;

import java.util.Arrays;
import java.util.List;

/**
 * A country or region the mobile screens offer: its flag and its dialling code.
 */
public class ItemCityCode {
    public static final List<ItemCityCode> itemCityCodeList = Arrays.asList(
            new ItemCityCode(R.drawable.flag_ms, "+60"),
            new ItemCityCode(R.drawable.flag_sg, "+65"),
            new ItemCityCode(R.drawable.flag_tl, "+66"),
            new ItemCityCode(R.drawable.flag_kr, "+82"),
            new ItemCityCode(R.drawable.flag_vn, "+84"),
            new ItemCityCode(R.drawable.flag_hk, "+852"),
            new ItemCityCode(R.drawable.flag_mc, "+853"),
            new ItemCityCode(R.drawable.flag_tw, "+886"));

    private final int resId;
    private final String num;

    public ItemCityCode(int resId, String num) {
        this.resId = resId;
        this.num = num;
    }

    public int getResId() {
        return resId;
    }

    public String getNum() {
        return num;
    }

    /** Shows the first entry as the chosen code. */
    public static void defaultCityIconTxt(ImageView icon, TextView code) {
        icon.setImageResource(itemCityCodeList.get(0).getResId());
        code.setText(itemCityCodeList.get(0).getNum());
    }

    /** The dialling code chosen in the given view, to put before the number. */
    public static String relaPhoneBefore(TextView code) {
        return code.getText().toString().trim();
    }
}
