package com.evrivo.translation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Shows an indeterminate, non-cancelable progress dialog on the given activity.
 */
public class TranslateImpl$ProgressHandler extends Handler
{
  ProgressDialog dialog;
  Activity activity;

  public TranslateImpl$ProgressHandler(Activity activity)
  {
    this.activity = activity;
    this.dialog = new ProgressDialog(activity);
    this.dialog.setMessage(activity.getString(2131230779));
    this.dialog.setIndeterminate(true);
    this.dialog.setCancelable(false);
  }

  public final boolean isDialogShowing()
  {
    return this.dialog.isShowing();
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
      // show the dialog only if the translation takes longer than a second
      sendMessageDelayed(obtainMessage(13), 1000L);
      break;
    // Dismisses only a dialog that is showing, and only while the activity is not finishing.
    case 14:
      if ((this.dialog != null) && (this.dialog.isShowing()) && (!this.activity.isFinishing()))
        this.dialog.dismiss();
      break;
    case 13:
      // Never shows twice, and never on a finishing activity.
      if (((this.dialog != null) && (this.dialog.isShowing())) || (this.activity.isFinishing()))
        break;
      this.dialog.show();
      break;
    default:
      super.handleMessage(message);
      break;
    }
  }
}
