/*
 * Stand-in for the push service SDK's MessageReceiver, which no registry serves. It is only the
 * BroadcastReceiver base that the app's PushMessageReceiver extends; the push service itself (its
 * connection, registration and message parsing) is not rebuilt.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
