package com.valderia.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valderia.core.utils.ui.ViewUtils;

/**
 * View helpers of the SDK's screens.
 */
public class ViewUtil {

    /**
     * The resend countdown of a send-code button: it shows the seconds left and takes no click,
     * then shows the label again. A colour of 0 leaves the text colour as it is (counting, then
     * done).
     */
    public static CountDownTimer countTimer(final Activity activity, final TextView button, final String label,
                                            final int countingColor, final int doneColor, int seconds) {
        return new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setEnabled(false);
                button.setText((millisUntilFinished + 999) / 1000 + "s");
                if (countingColor != 0) {
                    button.setTextColor(countingColor);
                }
            }

            @Override
            public void onFinish() {
                if (activity.isFinishing()) {
                    return;
                }
                button.setEnabled(true);
                button.setText(label);
                if (doneColor != 0) {
                    button.setTextColor(doneColor);
                }
            }
        };
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Shows the view as a dialog on the activity, over a transparent window. */
    public static AlertDialog addDialog(View view, Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /** Keeps touches on the view from reaching what lies below it. */
    public static void makeViewBlock(View view) {
        view.setClickable(true);
    }

    public static int dp2px(Context context, int dp) {
        return ViewUtils.dip2px(context, dp);
    }

    /** Shows or hides a password and keeps the cursor where it was. */
    public static void setCursorPosition(EditText et, TransformationMethod transformationMethod) {
        int position = et.getSelectionStart();
        et.setTransformationMethod(transformationMethod);
        Editable text = et.getText();
        if (position >= 0 && text != null && position <= text.length()) {
            et.setSelection(position);
        }
    }
}
