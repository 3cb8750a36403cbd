package com.cn.elvitor.mfl;

import android.app.Dialog;
import android.content.Context;

/**
 * The loading dialog shown while a screen waits for the server.
 */
public class DCLoadDialog extends Dialog {

	public DCLoadDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_load);
		setCanceledOnTouchOutside(false);
	}
}
