/*
 * Reads the required phone number from a navigation bundle into a map. toBundle writes it back
 * under the same key, so fromBundle(toBundle()) gives the same number.
 */
package com.rennenex.delivery.business.auth.ui.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * The code entry screen's one argument: the phone number the code was sent to.
 */
public class VerifyCodeFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private VerifyCodeFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static VerifyCodeFragmentArgs fromBundle(@NonNull Bundle bundle) {
    VerifyCodeFragmentArgs __result = new VerifyCodeFragmentArgs();
    // Set before reading so the bundle's values unpack with the app's class loader.
    bundle.setClassLoader(VerifyCodeFragmentArgs.class.getClassLoader());
    // A missing key and a key mapped to null both fail with IllegalArgumentException, so
    // getMobilePhone never returns null on an object built here.
    if (!bundle.containsKey("mobilePhone")) {
      throw new IllegalArgumentException("Required argument \"mobilePhone\" is missing and does not have an android:defaultValue");
    }
    String mobilePhone = bundle.getString("mobilePhone");
    if (mobilePhone == null) {
      throw new IllegalArgumentException("Argument \"mobilePhone\" is marked as non-null but was passed a null value.");
    }
    __result.arguments.put("mobilePhone", mobilePhone);
    return __result;
  }

  @NonNull
  public String getMobilePhone() {
    return (String) arguments.get("mobilePhone");
  }

  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    __result.putString("mobilePhone", getMobilePhone());
    return __result;
  }
}
