package com.rennenex.delivery.business.notification;

import androidx.annotation.NonNull;

import com.rennenex.delivery.business.home.HomeFragmentDirections;

/**
 * Navigation actions leaving the notification list: the grab page of a pushed order.
 */
public class NotificationFragmentDirections {
  private NotificationFragmentDirections() {
  }

  /**
   * The same action id as the home screen's, both leading to HoldOrderActivity with orderId.
   */
  @NonNull
  public static HomeFragmentDirections.ActionToListenOrder actionToListenOrder() {
    return HomeFragmentDirections.actionToListenOrder();
  }
}
