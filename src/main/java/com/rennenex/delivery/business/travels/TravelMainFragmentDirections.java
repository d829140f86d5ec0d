/*
 * Builds the navigation action from the trips page to the order detail. actionToOrderDetail
 * returns an empty action, the chained setters fill a map, and the navigator reads the destination
 * id plus a Bundle built from that map. Equality goes by the two argument values, so two actions
 * for the same order compare equal.
 */
package com.rennenex.delivery.business.travels;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.rennenex.delivery.R;
import com.rennenex.delivery.business.delivery.order.OrderStatusEnum;

import java.util.HashMap;

/**
 * Navigation action leaving the trips page, to the order detail.
 */
public class TravelMainFragmentDirections {
  private TravelMainFragmentDirections() {
  }

  @NonNull
  public static ActionToOrderDetail actionToOrderDetail() {
    return new ActionToOrderDetail();
  }

  public static class ActionToOrderDetail implements NavDirections {
    /**
     * Holds only the arguments that were set; a missing orderId reads back as an empty string and
     * a missing orderState as null.
     */
    private final HashMap arguments = new HashMap();

    private ActionToOrderDetail() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionToOrderDetail setOrderId(@NonNull String orderId) {
      // Rejects null at runtime, since the @NonNull annotation alone does not stop a Java caller
      // from passing one.
      if (orderId == null) {
        throw new IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("orderId", orderId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionToOrderDetail setOrderState(@Nullable OrderStatusEnum orderState) {
      this.arguments.put("orderState", orderState);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Both keys are always written: an action built without setOrderId sends orderId as "" and
      // orderState as null.
      __result.putString("orderId", arguments.containsKey("orderId") ? (String) arguments.get("orderId") : "");
      __result.putSerializable("orderState", (OrderStatusEnum) arguments.get("orderState"));
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.actionToOrderDetail;
    }

    @NonNull
    public String getOrderId() {
      return arguments.containsKey("orderId") ? (String) arguments.get("orderId") : "";
    }

    @Nullable
    public OrderStatusEnum getOrderState() {
      return (OrderStatusEnum) arguments.get("orderState");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToOrderDetail that = (ActionToOrderDetail) object;
      // orderState is compared with ==, which is correct for enum constants and also treats two
      // nulls as equal.
      return getOrderId().equals(that.getOrderId()) && getOrderState() == that.getOrderState();
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getOrderId().hashCode();
      result = 31 * result + (getOrderState() != null ? getOrderState().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToOrderDetail(actionId=" + getActionId() + "){"
          + "orderId=" + getOrderId()
          + ", orderState=" + getOrderState()
          + "}";
    }
  }
}
