/*
 * Opens the search screen; launch starts it from any context through an explicit intent.
 */
package com.evtavex.view;

import android.content.Context;
import android.content.Intent;

import com.evtavex.base.BaseActivity;

public class SearchActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }
}
