package com.rennenex.delivery.business.auth.carregister;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.rennenex.delivery.R;

/**
 * Navigation actions leaving the waiting page: back to the escort's form ("返回修改").
 */
public class AuthWaitFragmentDirections {
  private AuthWaitFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToCarSelect3() {
    return new ActionOnlyNavDirections(R.id.actionToCarSelect3);
  }
}
