/*
 * Unpacks a required order id and an optional order status from a navigation bundle; only
 * fromBundle builds the object.
 */
package com.rennenex.delivery.business.delivery.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

/**
 * Arguments of OrderDetailFragment, read from the destination's bundle. A missing orderState stays null.
 */
public class OrderDetailFragmentArgs implements NavArgs {
  private String orderId;
  private OrderStatusEnum orderState;

  private OrderDetailFragmentArgs() {
  }

  @NonNull
  public static OrderDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OrderDetailFragmentArgs __result = new OrderDetailFragmentArgs();
    bundle.setClassLoader(OrderDetailFragmentArgs.class.getClassLoader());
    if (!bundle.containsKey("orderId")) {
      throw new IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue");
    }
    // A missing key and a null value both throw IllegalArgumentException, so getOrderId never
    // returns null here.
    __result.orderId = (String) bundle.get("orderId");
    if (__result.orderId == null) {
      throw new IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.");
    }
    // Read untyped and cast to the enum. The bundle must hold an OrderStatusEnum or nothing under
    // this key; any other type throws ClassCastException.
    __result.orderState = (OrderStatusEnum) bundle.get("orderState");
    return __result;
  }

  @NonNull
  public String getOrderId() {
    return orderId;
  }

  @Nullable
  public OrderStatusEnum getOrderState() {
    return orderState;
  }
}
