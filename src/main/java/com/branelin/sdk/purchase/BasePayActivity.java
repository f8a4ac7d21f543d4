package com.branelin.sdk.purchase;

import android.app.Activity;

/**
 * Base of the screens that host one store payment (a PaymentAction). They show no view of their
 * own; the manifest gives them a translucent theme, so the game stays visible behind the store's
 * UI.
 */
public abstract class BasePayActivity extends Activity {
}
