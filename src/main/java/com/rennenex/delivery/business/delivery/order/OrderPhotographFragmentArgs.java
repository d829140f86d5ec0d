/*
 * Unpacks the required order id from a navigation bundle. Only fromBundle builds the object, and
 * the id does not change afterwards.
 */
package com.rennenex.delivery.business.delivery.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

/**
 * Arguments of OrderPhotographFragment, read from the destination's bundle.
 */
public class OrderPhotographFragmentArgs implements NavArgs {
  private String orderId;

  private OrderPhotographFragmentArgs() {
  }

  @NonNull
  public static OrderPhotographFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OrderPhotographFragmentArgs __result = new OrderPhotographFragmentArgs();
    bundle.setClassLoader(OrderPhotographFragmentArgs.class.getClassLoader());
    // A missing key and a null value both throw IllegalArgumentException, and a non-String value
    // fails in the cast, so a built object always holds a String id.
    if (!bundle.containsKey("orderId")) {
      throw new IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue");
    }
    __result.orderId = (String) bundle.get("orderId");
    if (__result.orderId == null) {
      throw new IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.");
    }
    return __result;
  }

  @NonNull
  public String getOrderId() {
    return orderId;
  }
}
