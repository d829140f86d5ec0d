/*
 * Holds one static factory that wraps the action id actionLightningFailure as argument-free
 * NavDirections for a NavController to follow.
 */
package com.rennenex.delivery.business.delivery.lightning;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.rennenex.delivery.R;

/**
 * Navigation actions leaving the grab page.
 */
public class LightningOrderFragmentDirections {
  private LightningOrderFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLightningFailure() {
    // ActionOnlyNavDirections carries no arguments, so the destination receives an empty bundle.
    return new ActionOnlyNavDirections(R.id.actionLightningFailure);
  }
}
