package com.rennenex.delivery.business.delivery.lightning;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * The grab page's argument: the order id, "" when missing (a push names the order to
 * LightningOrdersActivity as an Int extra instead).
 */
public class LightningOrderFragmentArgs implements NavArgs {
  private String orderId = "";

  private LightningOrderFragmentArgs() {
  }

  @NonNull
  public static LightningOrderFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LightningOrderFragmentArgs __result = new LightningOrderFragmentArgs();
    bundle.setClassLoader(LightningOrderFragmentArgs.class.getClassLoader());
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
}
