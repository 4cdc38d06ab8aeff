/*
 * Main-looper handler that reports the result of loading to the current LoadBase through its
 * static instance.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrivo.core.StreamingBase;

/**
 * Receives the end of StreamingBase's loading: finishes LoadBase with result 3 on success, shows
 * the error dialog otherwise.
 */
final class LoadHandler extends Handler {

	LoadHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// A missing or finishing LoadBase drops the message. Any message other than MSG_DONE is
		// treated as an error, and its obj is the text to show.
		LoadBase base = LoadBase.instance;
		if (base == null || base.isFinishing())
			return;
		if (msg.what == StreamingBase.MSG_DONE) {
			base.finishWithResult(3);
		} else {
			base.errorMessage = (String) msg.obj;
			// DLG_ERROR is built again with the new message.
			base.removeDialog(LoadBase.DLG_ERROR);
			base.showDialog(LoadBase.DLG_ERROR);
		}
	}
}
