/*
 * Turns a bundle into an order id that is never null and defaults to the empty string. toBundle
 * writes it back.
 */
package com.rennenex.delivery.business.delivery.lightning;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * HoldOrderActivity's argument, the order to grab; handed on to delivery_navigation's start.
 */
public class HoldOrderActivityArgs implements NavArgs {
  private String orderId = "";

  private HoldOrderActivityArgs() {
  }

  @NonNull
  public static HoldOrderActivityArgs fromBundle(@NonNull Bundle bundle) {
    HoldOrderActivityArgs __result = new HoldOrderActivityArgs();
    bundle.setClassLoader(HoldOrderActivityArgs.class.getClassLoader());
    // An absent key keeps "", and a key present with null throws. A bundle holding orderId "42"
    // gives "42"; an empty bundle gives "".
    if (bundle.containsKey("orderId")) {
      String orderId = bundle.getString("orderId");
      if (orderId == null) {
        throw new IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.");
      }
      __result.orderId = orderId;
    }
    return __result;
  }

  @NonNull
  public String getOrderId() {
    return orderId;
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Written even when it is "", so the next fromBundle finds the key.
    __result.putString("orderId", orderId);
    return __result;
  }
}
