/*
 * Click listener that sets the captured ImageView to the chn_xuanzhong drawable.
 */
package com.valderia.ui.chn;

import android.view.View;
import android.widget.ImageView;

import com.valderia.ui.R;

class LoginAccountCenterUI$30 implements View.OnClickListener 
{
	final LoginAccountCenterUI ui;
	final ImageView val$checkView;

	LoginAccountCenterUI$30(LoginAccountCenterUI ui, ImageView checkView) {
		this.ui = ui;
		val$checkView = checkView;
	}

	public void onClick(View v)
	{
		// Every click sets the same drawable, so repeated clicks change nothing further.
		val$checkView.setImageResource(R.drawable.chn_xuanzhong);
	}
}
