/*
 * Three static factories, each returning an ActionOnlyNavDirections that carries only its action
 * id and no arguments, ready to pass to a NavController. The private constructor keeps the class
 * from being instantiated.
 */
package com.rennenex.delivery.business.account;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.rennenex.delivery.R;

/**
 * Navigation actions leaving the account page, to user info, trips and settings.
 */
public class AccountFragmentDirections {
  private AccountFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionAccountToUserInfo() {
    return new ActionOnlyNavDirections(R.id.actionAccountToUserInfo);
  }

  @NonNull
  public static NavDirections actionAccountToTravel() {
    return new ActionOnlyNavDirections(R.id.actionAccountToTravel);
  }

  @NonNull
  public static NavDirections actionAccountToSetting() {
    return new ActionOnlyNavDirections(R.id.actionAccountToSetting);
  }
}
