/*
 * Receives push broadcasts through the push SDK's MessageReceiver, lets the base class handle each
 * one first, then logs the intent.
 */
package com.prinotia.newscryptocurrency;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.prinotia.util.LogUtil;

public class PushMessageReceiver extends MessageReceiver {
    public final static String tag = PushMessageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        LogUtil.i(tag, "intent = " + intent);
    }
}
