/*
 * Text watcher for the code input that copies the typed text into four display cells, highlights
 * the filled cells and the one after them, and sends a mobile login once the input holds four
 * characters. Only afterTextChanged does anything, and it runs after each edit.
 */
package com.valderia.ui.chn;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.R;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class LoginAccountCenterUI$44 implements TextWatcher {
	final LoginAccountCenterUI ui;
	final TextView[] val$codeViews;
	final TextView val$inputView;
	final String[] val$phone;
	final View val$containerView;

	LoginAccountCenterUI$44(LoginAccountCenterUI ui, TextView[] codeViews, TextView inputView, String[] phone, View containerView) {
		this.ui = ui;
		this.val$codeViews = codeViews;
		this.val$inputView = inputView;
		this.val$phone = phone;
		this.val$containerView = containerView;
	}

	public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
	}

	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	}

	public void afterTextChanged(Editable editable) {
		// pad so that every code cell gets a character, even when the input is short
		String code = editable + "     ";
		StringBuilder s1 = new StringBuilder();
		// Example: input 12 becomes 12 followed by five spaces and splits into single characters.
		// A leading blank element is dropped, so empty input leaves exactly four spaces, one for
		// each cell.
		List<String> list = new ArrayList(Arrays.asList(code.split("")));
		if (StringUtil.isBlank((String) list.get(0))) {
			list.remove(0);
		}
		for (int index = 0; index < 4; index++) {
			this.val$codeViews[index].setText((CharSequence) list.get(index));
			this.val$codeViews[index].setBackground(this.ui.getActivity().getDrawable(R.drawable.shape_b0b0b0_w1_r10));
			// s1 gathers the four cell texts, so input 123456 gives 1234.
			s1.append(this.val$codeViews[index].getText().toString());
		}
		// Cell 0 is always highlighted, and a filled cell i highlights itself and cell i+1. Input
		// 12 therefore highlights cells 0, 1 and 2, and cell 3 only once cell 2 is filled.
		for (int i = 0; i < 3; i++) {
			this.val$codeViews[0].setBackground(this.ui.getActivity().getDrawable(R.drawable.shape_43c9c9_w1_r10));
			if (!StringUtil.isBlank(this.val$codeViews[i].getText().toString())) {
				this.val$codeViews[i].setBackground(this.ui.getActivity().getDrawable(R.drawable.shape_43c9c9_w1_r10));
				this.val$codeViews[i + 1].setBackground(this.ui.getActivity().getDrawable(R.drawable.shape_43c9c9_w1_r10));
			}
		}
		// A login is sent once the input fills all four cells, using the four-cell string s1.
		if (!StringUtil.isBlank(this.val$inputView.getText().toString()) && this.val$inputView.getText().length() >= 4) {
			// Each later edit that leaves four or more characters sends another request.
			this.ui.addLoadingView(this.ui.getActivity());
			LoginWithMobileRequest request = new LoginWithMobileRequest(this.val$phone[0], s1.toString(), true, false);
			request.setCreateAccount(true);
			// The user-verify flag is read from ActiveCodeManager at the moment of sending.
			request.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());
			BranelinSDKLoginManager.getInstance().loginWithMobile(this.ui.getActivity(), request, new LoginAccountCenterUI$44$1( this ));
		}
	}
}
