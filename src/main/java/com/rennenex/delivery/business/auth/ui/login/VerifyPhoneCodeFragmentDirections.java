/*
 * Builds the one action that leaves this screen. Callers chain setMobilePhone on the object from
 * actionVerifyCode and hand it to navigation, which reads getActionId and getArguments.
 */
package com.rennenex.delivery.business.auth.ui.login;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.rennenex.delivery.R;

import java.util.HashMap;

/**
 * Navigation actions leaving the phone entry screen: to the code entry, carrying the phone number.
 */
public class VerifyPhoneCodeFragmentDirections {
  private VerifyPhoneCodeFragmentDirections() {
  }

  @NonNull
  public static ActionVerifyCode actionVerifyCode() {
    return new ActionVerifyCode();
  }

  public static class ActionVerifyCode implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionVerifyCode() {
    }

    /**
     * Returns this so the call can be chained, and rejects null at once.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionVerifyCode setMobilePhone(@NonNull String mobilePhone) {
      if (mobilePhone == null) {
        throw new IllegalArgumentException("Argument \"mobilePhone\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mobilePhone", mobilePhone);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Only a number already set is written. Without setMobilePhone the bundle is empty, and a
      // destination that reads it through VerifyCodeFragmentArgs.fromBundle throws for the missing
      // key.
      if (arguments.containsKey("mobilePhone")) {
        __result.putString("mobilePhone", (String) arguments.get("mobilePhone"));
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.actionVerifyCode;
    }

    @NonNull
    public String getMobilePhone() {
      return (String) arguments.get("mobilePhone");
    }
  }
}
