package com.rennenex.delivery.business.auth.carregister;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.rennenex.delivery.R;

/**
 * Navigation actions leaving the escort's form: on to the waiting page.
 */
public class AuthSupercargoFragmentDirections {
  private AuthSupercargoFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToCarRegisterTwo() {
    return new ActionOnlyNavDirections(R.id.actionToCarRegisterTwo);
  }
}
