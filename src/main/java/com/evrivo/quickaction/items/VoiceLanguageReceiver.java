package com.evrivo.quickaction.items;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the recognizer's supported languages and hands them to the handler as the "lang" list.
 */
final class VoiceLanguageReceiver extends BroadcastReceiver
{
	final VoiceItem item;
	private final String extra;
	private final Handler handler;

	VoiceLanguageReceiver(VoiceItem item, String extra, Handler handler)
	{
		this.item = item;
		this.extra = extra;
		this.handler = handler;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		Message msg = Message.obtain(handler);
		msg.getData().putStringArrayList("lang", getResultExtras(true).getStringArrayList(extra));
		handler.sendMessage(msg);
	}
}
