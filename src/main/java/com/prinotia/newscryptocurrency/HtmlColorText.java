package com.prinotia.newscryptocurrency;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Two pieces of text, each in its own colour, for a TextView.
 */
public class HtmlColorText {

    public static Spanned htmlText(String color1, String text1, String color2, String text2) {
        return Html.fromHtml("<font color='" + color1 + "'>" + TextUtils.htmlEncode(text1) + "</font>"
                + "<font color='" + color2 + "'>" + TextUtils.htmlEncode(text2) + "</font>");
    }
}
