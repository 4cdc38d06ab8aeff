/*
 * Keeps the last window that received a dialog view in a static field, so that bindWindow, which
 * takes no arguments, can find it and bind its serial field. Calls must come in the order
 * attachView, bindWindow, register, because register reads serialInput and only bindWindow sets
 * it.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evrivo.langenscheidt.base_527b.german_english.LaunchApplication;
import com.evrivo.langenscheidt.base_527b.german_english.R;

/**
 * The registration window: reads the serial typed in the input dialog and registers the
 * dictionary with it. The registered state is recorded only when the engine accepts the serial.
 */
public class WindowRegister
{
    private static WindowRegister attached;
    private Context context;
    private View view;
    private EditText serialInput;

    public WindowRegister(Activity activity)
    {
        this.context = activity;
    }

    /**
     * Makes this window the owner of the dialog view, which may belong to another activity than
     * the first one; bindWindow then binds its input field.
     */
    public final void attachView(View view)
    {
        this.view = view;
        // The context is switched to the view's own, so register reaches the application through
        // the activity that shows the dialog.
        context = view.getContext();
        attached = this;
    }

    public static void bindWindow()
    {
        // With no window attached, nothing is bound.
        if (attached != null)
            attached.serialInput = (EditText) attached.view.findViewById(R.id.editText);
    }

    public final boolean register()
    {
        // Surrounding spaces from typing or pasting are dropped before the serial is checked.
        String serial = serialInput.getText().toString().trim();
        Launcher launcher = ((LaunchApplication) context.getApplicationContext()).getLauncher();
        Dictionary dictionary = launcher.getDictionary();
        if (dictionary == null || !dictionary.isSerialValid(serial) || !dictionary.registerDictionary(serial))
            return false;
        ClientState.setRegistered(true);
        // After a successful registration, the launcher is started again with the arguments true
        // and false.
        launcher.start2(true, false);
        return true;
    }
}
