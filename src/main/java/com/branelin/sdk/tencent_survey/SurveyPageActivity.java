/*
 * Opens a web page screen for a survey link and tells a listener each time that screen closes.
 * start packs the link, a fixed title, the title colors and a top-bar flag into intent extras.
 * finish runs the base finish first and then calls the static listener.
 */
package com.branelin.sdk.tencent_survey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valderia.core.utils.activity.MyWebViewActivity;
import com.branelin.sdk.R;

public class SurveyPageActivity extends MyWebViewActivity {
    /**
     * This field is static and shared by every instance. A later setFinishListener call replaces
     * the earlier listener, and passing null turns the callback off.
     */
    private static OnFinishListener finishListener;

    public static void setFinishListener(OnFinishListener l) {
        finishListener = l;
    }

    public static void start(Context context, String link) {
        Intent intent = new Intent(context, SurveyPageActivity.class);
        intent.putExtra("uri", link);
        intent.putExtra("title", "调查问卷");
        // The colors are ARGB ints, giving an opaque white title on an opaque black background.
        intent.putExtra("titleColor", 0xFFFFFFFF);
        intent.putExtra("titleBg", 0xFF000000);
        intent.putExtra("showTop", true);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // The field is read once into a local, so the null check and the call act on the same
        // listener even if the field is reassigned between them.
        OnFinishListener listener = finishListener;
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate because the view with this id must already exist; a null
        // lookup would make the next line throw.
        View mLoadingContainer = findViewById(R.id.layout_loading_container);
        mLoadingContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that the intent getIntent returns is already replaced before
        // loadUI runs.
        setIntent(intent);
        loadUI();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
