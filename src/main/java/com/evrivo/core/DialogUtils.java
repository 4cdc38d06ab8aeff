/*
 * Lazily creates one shared instance that builds two alert dialogs on the Activity given to init.
 * The first is a text-input dialog with translate, close and next-translation buttons, whose
 * layout is chosen by the screen rotation. The second is a connection-error dialog with retry and
 * exit buttons. init must run before either show method, because the inflater and activity are set
 * only there. Only the input dialog is kept in a field, so isShowing and refresh refer to it
 * alone.
 */
package com.evrivo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_527b.german_english.R;

public class DialogUtils {
    /**
     * Created on the first getInstance call and kept afterwards; each init call replaces the
     * Activity it works with.
     */
    private static DialogUtils ourInstance = null;
    Activity activity;
    WindowRegister windowRegister;
    private View view;
    private EditText editText;
    private LayoutInflater inflater;
    private AlertDialog dialog;
    private View errorView;

    public static DialogUtils getInstance() {
        if (ourInstance == null) {
            ourInstance = new DialogUtils();
        }
        return ourInstance;
    }

    private DialogUtils() {
        super();
    }

    /**
     * Must be called before showInputDialog or showErrorDialog; until then the inflater is null.
     */
    public final void init(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public final void showInputDialog() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Rotation 0 or 180 uses dlg_text_input, and rotation 90 or 270 uses dlg_text_input_land.
        if (display.getOrientation() == Surface.ROTATION_0 || display.getOrientation() == Surface.ROTATION_180) {
            view = inflater.inflate(R.layout.dlg_text_input, null);
        } else {
            view = inflater.inflate(R.layout.dlg_text_input_land, null);
        }

        // One WindowRegister is created on the first show and reused, and the newly inflated view
        // is attached to it each time before bindWindow runs.
        if (windowRegister == null) {
            windowRegister = new WindowRegister(activity);
        }

        windowRegister.attachView(view);
        WindowRegister.bindWindow();

        editText = (EditText) view.findViewById(R.id.editText);
        // Each new dialog starts with the data prefix, so text typed into an earlier dialog is not
        // carried over.
        editText.setText(Utils.getDataPrefix(this.activity));

        dialog =
                new AlertDialog.Builder(this.activity)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.text_dialog_insert_text_title)
                        .setView(view)
                        .setPositiveButton(R.string.text_dialog_translate, new PositiveClickListener(this))
                        .setNegativeButton(R.string.text_dialog_close, new NegativeClickListener(this))
                        .setNeutralButton(R.string.text_dialog_next_translation, new NeutralClickListener(this))
                        .create();
        // A touch outside does not close the dialog, so the user must press a button or use back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public final void showErrorDialog() {
        errorView = inflater.inflate(R.layout.dlg_data_connection_problem, null);
        ((TextView) errorView.findViewById(R.id.txtMessage)).setTextColor(Color.RED);

        // The error dialog stays local and is not stored in the dialog field, so isShowing and
        // refresh do not see it.
        AlertDialog dlg = new AlertDialog.Builder(this.activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.error_dialog_title)
                .setView(errorView)
                .setPositiveButton(R.string.button_retry, new ErrorPositiveListener(this))
                .setNegativeButton(R.string.button_exit, new ErrorNegativeListener(this))
                .create();

        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    public final Context getContext() {
        return activity;
    }

    public final boolean isShowing() {
        // Returns false before the first showInputDialog.
        return (dialog != null) && dialog.isShowing();
    }

    /**
     * Dismisses the current dialog and builds a new one, which re-reads the rotation, so after a
     * turn the matching layout is used.
     */
    public final void refresh() {
        if (dialog != null) {
            dialog.dismiss();
        }
        showInputDialog();
    }
}
