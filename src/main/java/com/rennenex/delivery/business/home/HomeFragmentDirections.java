/*
 * Builds the three actions that leave home. Each is a NavDirections with its own small map of
 * values, which getArguments copies into a Bundle. The three handle unset values differently.
 * ActionToOrderDetail leaves out an unset orderId, ActionToRushOrder writes a null cityPicker, and
 * ActionToListenOrder writes "" in place of a missing orderId.
 */
package com.rennenex.delivery.business.home;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.rennenex.delivery.R;
import com.rennenex.delivery.widget.citypicker.model.CityPicker;

import java.util.HashMap;

/**
 * Navigation actions leaving the home screen: order detail, listen settings and the grab page.
 */
public class HomeFragmentDirections {
  private HomeFragmentDirections() {
  }

  @NonNull
  public static ActionToOrderDetail actionToOrderDetail() {
    return new ActionToOrderDetail();
  }

  @NonNull
  public static ActionToRushOrder actionToRushOrder() {
    return new ActionToRushOrder();
  }

  @NonNull
  public static ActionToListenOrder actionToListenOrder() {
    return new ActionToListenOrder(R.id.actionToListenOrder);
  }

  public static class ActionToOrderDetail implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToOrderDetail() {
    }

    @SuppressWarnings("unchecked")
    public void setOrderId(@NonNull String orderId) {
      // Null is refused here, so any orderId stored in the map is a String.
      if (orderId == null) {
        throw new IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderId", orderId);
    }

    @NonNull
    public String getOrderId() {
      return (String) arguments.get("orderId");
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Written only after setOrderId has run, so the destination sees no orderId key rather than
      // a null one.
      if (arguments.containsKey("orderId")) {
        __result.putString("orderId", getOrderId());
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.actionToOrderDetail;
    }
  }

  public static class ActionToRushOrder implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToRushOrder() {
    }

    @SuppressWarnings("unchecked")
    public void setCityPicker(@Nullable CityPicker cityPicker) {
      this.arguments.put("cityPicker", cityPicker);
    }

    @Nullable
    public CityPicker getCityPicker() {
      return (CityPicker) arguments.get("cityPicker");
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // CityPicker is Serializable; an unset picker is written as null.
      __result.putSerializable("cityPicker", getCityPicker());
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.actionToRushOrder;
    }
  }

  /**
   * Opens HoldOrderActivity with the order to grab; shared with NotificationFragmentDirections.
   */
  public static class ActionToListenOrder implements NavDirections {
    private final HashMap arguments = new HashMap();
    private final int actionId;

    /**
     * Package-private and takes the id, so another directions class in this package can reuse the
     * action under its own id; actionToListenOrder passes R.id.actionToListenOrder.
     */
    ActionToListenOrder(int actionId) {
      this.actionId = actionId;
    }

    @SuppressWarnings("unchecked")
    public void setOrderId(@NonNull String orderId) {
      if (orderId == null) {
        throw new IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderId", orderId);
    }

    @NonNull
    public String getOrderId() {
      // Falls back to "", so neither this getter nor getArguments hands out null.
      return arguments.containsKey("orderId") ? (String) arguments.get("orderId") : "";
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always written. With no order set the bundle carries "", and
      // HoldOrderActivityArgs.fromBundle keeps that "" as the order id instead of throwing.
      __result.putString("orderId", getOrderId());
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return actionId;
    }
  }
}
