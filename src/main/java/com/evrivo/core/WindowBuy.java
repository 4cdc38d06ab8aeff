/*
 * Reads the buy address from the buy_url string resource and opens any address with an ACTION_VIEW
 * intent, leaving the choice of app to the system.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrivo.langenscheidt.base_527b.german_english.R;

/**
 * The buy page: its address, and handing an address to the browser.
 */
public class WindowBuy
{
    public static String getBuyUrl(Context context)
    {
        return context.getString(R.string.buy_url);
    }

    public static void openBuyPage(Context context, String url)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
