/*
 * doInBackground formats the builder and takes its page on a worker thread; onPostExecute then
 * shows the page on the UI thread if the translate screen is still open.
 */
package com.evrivo.core;

import android.os.AsyncTask;

import com.evrivo.langenscheidt.base_527b.german_english.TranslateProgressActivity;
import com.evrivo.translation.builder.BaseBuilder;

/**
 * Formats the finished translation off the UI thread and hands the page to the translate screen.
 */
class EndTranslateTask extends AsyncTask<BaseBuilder, Void, String> {
    final Launcher launcher;

    EndTranslateTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    protected String doInBackground(BaseBuilder... builders) {
        BaseBuilder builder = builders[0];
        // Holding the builder's lock keeps other code synchronized on it from running between
        // format, getResult and onFinish.
        synchronized (builder) {
            builder.format();
            String page = builder.getResult();
            builder.onFinish();
            return page;
        }
    }

    @Override
    protected void onPostExecute(String page) {
        TranslateProgressActivity activity = launcher.getTranslateActivity();
        // A missing or finishing screen, or a null page, drops the result.
        if (activity != null && !activity.isFinishing() && page != null) {
            activity.showTranslation(page);
        }
    }
}
