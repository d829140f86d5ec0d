package com.rennenex.delivery.business.wallet;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.rennenex.delivery.R;

/**
 * Navigation action leaving the wallet page, to the bank card list.
 */
public class WalletFragmentDirections {
  private WalletFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionWallet() {
    return new ActionOnlyNavDirections(R.id.actionWallet);
  }
}
