package com.rennenex.delivery.push;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Receives the push service's notifications: an arrived one plays its sound and posts its event,
 * an opened one opens its screen (JPushUtil).
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        JPushUtil.receiverMessage(context, message);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        JPushUtil.clickMessage(context, message);
    }
}
