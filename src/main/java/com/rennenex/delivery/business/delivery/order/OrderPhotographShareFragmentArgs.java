/*
 * Unpacks the required url from a navigation bundle, under the same key
 * ActionAccountToPhotographShare writes. Only fromBundle builds the object.
 */
package com.rennenex.delivery.business.delivery.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

/**
 * Arguments of OrderPhotographShareFragment, read from the destination's bundle.
 */
public class OrderPhotographShareFragmentArgs implements NavArgs {
  private String url;

  private OrderPhotographShareFragmentArgs() {
  }

  @NonNull
  public static OrderPhotographShareFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OrderPhotographShareFragmentArgs __result = new OrderPhotographShareFragmentArgs();
    bundle.setClassLoader(OrderPhotographShareFragmentArgs.class.getClassLoader());
    // A missing key and a null value both throw IllegalArgumentException, and a non-String value
    // fails in the cast, so getUrl never returns null on a built object.
    if (!bundle.containsKey("url")) {
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    __result.url = (String) bundle.get("url");
    if (__result.url == null) {
      throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
    }
    return __result;
  }

  @NonNull
  public String getUrl() {
    return url;
  }
}
