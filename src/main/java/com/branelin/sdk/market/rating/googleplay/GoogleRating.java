/*
 * Asks for a rating in two ways: openRating sends the user straight to the store listing, while
 * openRatingView launches this activity as a dialog with a rate mode and a feedback mode. Static
 * fields carry configuration across calls: serPkg is the preferred package to open, packageName is
 * taken from the calling context as the fallback, and isEnableRating gates both entry points. A
 * stored boolean preference decides whether openRatingView shows the dialog, and it turns false
 * once a market launch returns 0 or feedback is sent. Inside the activity, initView wires the
 * buttons, which switch modes through openFeedback and openRate or close through finishRating.
 */
package com.branelin.sdk.market.rating.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.MarketUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseMaskActivity;

import java.util.HashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;

public class GoogleRating extends BaseMaskActivity {

  private static final String TAG = "RatingActivity";
  /**
   * This is the preference key behind shouldShow. An absent value reads as true, so the dialog is
   * offered until disableShowAgain writes false.
   */
  private static String shouldShowKey = "KEY_SHOULD_SHOW";
  /**
   * Static, so the value set by openRating or shouldShow survives into the activity instance,
   * where goToMarket uses it when serPkg is blank.
   */
  private static String packageName = "";
  /**
   * Defaults to true and is independent of RatingManager.isEnableRating.
   */
  public static boolean isEnableRating = true;
  public static String serPkg;

  private TextView titleView;
  private TextView contentView;
  private RatingBar ratingBar;
  private EditText feedbackInput;
  private Button feedbackButton;
  private Button rateButton;
  private Button submitButton;
  private Button backButton;
  private ImageView starImage;
  /**
   * Reported as 1 or 0 with the feedback. It becomes true on any rating change and is never reset
   * within an instance.
   */
  private boolean ratedByUser = false;

  /**
   * Skips the dialog and opens the store listing directly. It returns true once the attempt has
   * been made, whatever res holds, and false only on a null context, a disabled flag or an
   * exception.
   */
  public static boolean openRating(Context context) {
      try {
          if (context == null) {
              LogUtil.e("RatingActivity-context-nul");
              return false;
          }
          if (!isEnableRating) {
              Log.e(TAG, "RatingActivity---showDialogWhenLoginIfSuitable---false");
              return false;
          }
          BranelinSDKEvents.logCustomEvent("SDK_RatingClickRate", new HashMap<String, String>() {
              {
                  put("shop", "GOOGLEPLAY");
                  put("appid", serPkg);
              }
          });
          packageName = context.getPackageName();
          // Stays -2 when both serPkg and packageName are blank, in which case no market call is
          // made. The value is only logged.
          int res = -2;
          if (!StringUtil.isBlank(serPkg)) {
              res = MarketUtil.gotoMarket(context, serPkg, "com.android.vending", false);
          } else if (!StringUtil.isBlank(packageName)) {
              res = MarketUtil.gotoMarket(context, packageName, "com.android.vending", false);
          }
          Log.i(TAG, "goToMarket res:" + res);
          return true;
      } catch (Exception e) {
          LogUtil.d(TAG + "-showIfSuit-e:" + e.toString());
      }
      return false;
  }

  /**
   * Launches the dialog activity if the stored flag allows it. The intent built by
   * startRatingActivity carries no new-task flag, so only an Activity context is accepted.
   */
  public static boolean openRatingView(Context context) {
      BranelinSDKEvents.logCustomEvent("SDK_openRatingCall", new HashMap<String, String>() {
          {
              put("shop", "GOOGLEPLAY");
          }
      });
      try {
          if (context == null) {
              LogUtil.e("RatingActivity-context-nul");
              return false;
          }
          if (context instanceof Activity) {
              //欢迎弹出对话框时判断是否满足弹出要求
              if (shouldShow(context)) {
                  startRatingActivity(context);
                  return true;
              }
              Log.e(TAG, "RatingActivity---showDialogWhenLoginIfSuitable---Context is not instanceof Activity");
          } else {
              LogUtil.e("RatingActivity-context-not-act");
          }
      } catch (Exception e) {
          LogUtil.d(TAG + "-showIfSuit-e:" + e.toString());
      }
      return false;
  }

  @Override
  public int getLayoutId() {
    return R.layout.branelin_play_dialog_ask_to_rate;
  }

  /**
   * Every view is found by resource name through ResourceUtil. Any exception here is caught and
   * logged, which leaves the listeners after the failing step unattached.
   */
  public void initView() {
    try {
      titleView = (TextView) findViewById(
              ResourceUtil.getIdByReflection(this, "id", "tv_asktobingaccount_title"));
      contentView = (TextView) findViewById(
              ResourceUtil.getIdByReflection(this, "id", "tv_asktorate_content"));

      //设置评分条已选星星的颜色
      ratingBar = findViewById(
          ResourceUtil.getIdByReflection(this, "id", "branelin_play_dialog_ask_rate_rating_bar"));
      // Index 2 expects the progress drawable to have at least three layers. A failed cast or
      // index falls into the catch below. The tint is an opaque ARGB value drawn over the filled
      // stars.
      LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
      stars.getDrawable(2).setColorFilter(0xFF189958, PorterDuff.Mode.SRC_ATOP);

      //输入框
      feedbackInput = (EditText) findViewById(
              ResourceUtil.getIdByReflection(this, "id", "branelin_play_dialog_ask_rate_et_feedback"));
      feedbackButton = (Button) findViewById(
              ResourceUtil.getIdByReflection(this, "id", "branelin_play_bt_ask_rate_feedback"));
      rateButton = (Button) findViewById(
              ResourceUtil.getIdByReflection(this, "id", "bt_asktorate_torate"));
      submitButton = (Button) findViewById(
              ResourceUtil.getIdByReflection(this, "id", "bt_asktorate_feedback_submit"));
      backButton = (Button) findViewById(
              ResourceUtil.getIdByReflection(this, "id", "bt_asktorate_feedback_back"));
      starImage = (ImageView) findViewById(
          ResourceUtil.getIdByReflection(this, "id", "branelin_play_dialog_ask_rate_img_star"));

      // Fires on every change, including ones where fromUser is false, so ratedByUser does not
      // separate user touches from programmatic changes.
      ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
          ratedByUser = true;
        }
      });

      feedbackButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
              BranelinSDKEvents.logCustomEvent("SDK_RatingClickFeedback", null);
            openFeedback();
          } catch (Exception e) {
            LogUtil.e("closeRatingActivity--error:" + e.toString());
          }
        }
      });

      backButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              try {
                  BranelinSDKEvents.logCustomEvent("SDK_RatingClickBack", null);
                  openRate();
              } catch (Exception e) {
                  LogUtil.e("closeRatingActivity--error:" + e.toString());
              }
          }
      });

      rateButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
              BranelinSDKEvents.logCustomEvent("SDK_RatingClickRate", null);
            goToMarket();
          } catch (Exception e) {
            LogUtil.e("closeRatingActivity--error:" + e.toString());
          }
        }
      });

      // The 200-character limit is checked before submitFeedback trims the text. For example, 195
      // letters plus 10 trailing spaces gives 205 and is rejected here.
      submitButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              try {
                  BranelinSDKEvents.logCustomEvent("SDK_RatingClickSubmit", null);
                  String feedback = feedbackInput.getText().toString();
                  if (feedback.length() > 200) {
                      toast(ResourceUtil.getResourceString(GoogleRating.this, "branelin_play_dialog_rate_tip_more_than", "More than 200 words"));
                  } else {
                      float rating = ratingBar.getRating();
                      submitFeedback(feedback, rating);
                  }
              } catch (Exception e) {
                  LogUtil.e("cls-e:" + e.toString());
              }
          }
      });

      // Cancel closes without disabling, so openRatingView will offer the dialog again next time.
      Button feedbackCancelButton = findViewById(
              ResourceUtil.getIdByReflection(this, "id", "bt_asktorate_feedback_cancel"));

      feedbackCancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              try {
                  BranelinSDKEvents.logCustomEvent("SDK_RatingClickCancel", null);
                  finishRating(false);
              } catch (Exception e) {
                  LogUtil.e("closeRatingActivity--error:" + e.toString());
              }
          }
      });
    } catch (Exception e) {
      LogUtil.e("RatingActivity--initView--error:" + e.toString());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views must be wired before the shown event is logged and before any click can reach
    // openFeedback or openRate, which use the fields without null checks.
    initView();
    BranelinSDKEvents.logCustomEvent("SDK_RatingViewShown", null);
  }

  /**
   * Switches to feedback mode. Every visibility set here is the opposite of the one set in
   * openRate, so the two methods toggle the same nine views between the two modes.
   */
  public void openFeedback() {
    titleView.setBackground(ContextCompat.getDrawable(this, ResourceUtil.getIdByReflection(GoogleRating.this, "drawable", "ask_rate_feedback_title_background")));
    contentView.setVisibility(View.GONE);
    ratingBar.setVisibility(View.VISIBLE);
    feedbackInput.setVisibility(View.VISIBLE);
    feedbackButton.setVisibility(View.GONE);
    rateButton.setVisibility(View.GONE);
    submitButton.setVisibility(View.VISIBLE);
    starImage.setVisibility(View.GONE);
    backButton.setVisibility(View.VISIBLE);
  }

  public void openRate() {
    titleView.setBackground(ContextCompat.getDrawable(this, ResourceUtil.getIdByReflection(GoogleRating.this, "drawable", "ask_rate_title_background")));
    contentView.setVisibility(View.VISIBLE);
    ratingBar.setVisibility(View.GONE);
    feedbackInput.setVisibility(View.GONE);
    feedbackButton.setVisibility(View.VISIBLE);
    rateButton.setVisibility(View.VISIBLE);
    submitButton.setVisibility(View.GONE);
    starImage.setVisibility(View.VISIBLE);
    backButton.setVisibility(View.GONE);
    // The input has just been hidden, so the keyboard is dismissed to keep it from staying open
    // over the rate mode.
    hideKeyboard(feedbackInput);
  }

  public void toast(String message){
    ToastUtil.center(message,this);
  }

  private static void startRatingActivity(Context context) {
    Intent intent = new Intent(context, GoogleRating.class);
    context.startActivity(intent);
  }

  /**
   * Besides checking the flags, it refreshes the static packageName from the caller, which
   * goToMarket later uses as its fallback.
   */
  private static boolean shouldShow(Context context) {
    if (context == null) {
      LogUtil.e("RatingActivity-context-nul");
      return false;
    }
    if (!isEnableRating) {
      Log.d(TAG, "RatingActivity--enableRating--false");
      return false;
    }
    packageName = context.getPackageName();
    return PreferencesUtil.getBoolean(context, shouldShowKey, true);
  }

  private void disableShowAgain(Context context) {
    PreferencesUtil.putBoolean(context, shouldShowKey, false);
  }

  /**
   * The first finishRating(false) only finishes the activity. The preference is written only by
   * the second call, and only when the market call returned 0, so any other res leaves the dialog
   * eligible to appear again.
   */
  private void goToMarket() {
    finishRating(false);
    int res = -2;
      if (!StringUtil.isBlank(serPkg)) {
          res = MarketUtil.gotoMarket(this, serPkg, "com.android.vending", false);
      } else if (!StringUtil.isBlank(packageName)) {
          res = MarketUtil.gotoMarket(this, packageName, "com.android.vending", false);
      }
      Log.i(TAG, "goToMarket res:" + res);
      finishRating(res == 0);
  }

  /**
   * The text is trimmed before the empty check, so whitespace-only input gets the tip toast and
   * the dialog stays open. On success the rating is sent as a float string, such as "4.0" for four
   * stars, and finishRating(true) stops future prompts. If the uid lookup or logging throws, the
   * failure toast appears and the activity stays open.
   */
  private void submitFeedback(String feedback, float rating) {
    feedback = feedback.trim();
    if (StringUtil.isEmpty(feedback)) {
      // This two-argument lookup has no default, so a blank result is replaced with the English
      // text below.
      String tip = ResourceUtil.getResourceString(this, "branelin_play_dialog_rate_tip_input_msg");
      if (StringUtil.isBlank(tip)) {
        tip = "Please input your feedback";
      }
      toast(tip);
      return;
    }

    try {
      String uid = FingerInfo.getFinger(this).getUid(this);

      Map<String, String> params = new HashMap<>();
      params.put("puid", uid);
      params.put("feedback", feedback);
      params.put("rating", String.valueOf(rating));
      params.put("ratingByUser", String.valueOf(ratedByUser ? 1 : 0));
      BranelinSDKEvents.logCustomEvent("SDK_feedbackInfo_upload", params);
      toast(ResourceUtil.getResourceString(this, "branelin_play_dialog_rate_tip_sent_suc", "Sent successfully"));
      finishRating(true);
    } catch (Exception e) {
      toast(ResourceUtil.getResourceString(this, "branelin_play_dialog_rate_tip_sent_failed", "Failed to send"));
      Log.e(TAG, "submitFeedback---" + e.toString());
    }
  }

  /**
   * Passing true also stores the flag that stops openRatingView from showing the dialog again.
   */
  private void finishRating(boolean shouldDisable) {
    if (shouldDisable) {
      disableShowAgain(this);
    }
    this.finish();
  }

  private void hideKeyboard(View v) {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // The view's window token identifies which window's keyboard to hide. Flags are 0, so no extra
    // hide conditions are applied.
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

}
