/*
 * An EditText whose answer to onCheckIsTextEditor can be turned off at runtime. When the flag is
 * off it reports false; otherwise it defers to EditText. The flag starts true and is read and
 * written under the instance lock.
 */
package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SimpleEditText extends EditText {
    private boolean textEditorEnabled = true;

    public SimpleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private synchronized boolean isTextEditorEnabled() {
        return textEditorEnabled;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        if (isTextEditorEnabled()) {
            return super.onCheckIsTextEditor();
        }

        return false;
    }

    public synchronized void setIsTextEditor(boolean textEditorEnabled) {
        this.textEditorEnabled = textEditorEnabled;
    }

}
