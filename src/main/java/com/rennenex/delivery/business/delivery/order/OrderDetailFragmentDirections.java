/*
 * Builds the five actions that leave this screen: photograph, photograph share, safety, map and
 * order confirmation. Each factory returns a fresh Action subclass whose typed setters put values
 * into the shared arguments map. Navigation then reads getActionId and getArguments from it.
 * getArguments picks the Bundle call by each value's runtime type. equals, hashCode and toString
 * work off the action class, id and map, so two actions of one class with the same values compare
 * equal.
 */
package com.rennenex.delivery.business.delivery.order;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.amap.api.navi.model.NaviLatLng;
import com.rennenex.delivery.R;
import com.rennenex.delivery.entity.ListenOrderParams;
import com.rennenex.delivery.entity.OrderAddressEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Navigation actions leaving the order detail (and navigation) screen. Each action keeps its
 * arguments in a map; the setters return void so that Kotlin can assign them as properties.
 */
public class OrderDetailFragmentDirections {
  private OrderDetailFragmentDirections() {
  }

  @NonNull
  public static ActionAccountToPhotograph actionAccountToPhotograph() {
    return new ActionAccountToPhotograph();
  }

  @NonNull
  public static ActionAccountToPhotographShare actionAccountToPhotographShare() {
    return new ActionAccountToPhotographShare();
  }

  @NonNull
  public static ActionAccountToSafe actionAccountToSafe() {
    return new ActionAccountToSafe();
  }

  @NonNull
  public static ActionAccountToMap actionAccountToMap() {
    return new ActionAccountToMap();
  }

  @NonNull
  public static ActionToOrderConfirm actionToOrderConfirm() {
    return new ActionToOrderConfirm();
  }

  /**
   * Common part: the action id and the arguments set so far. Unset arguments are not written,
   * so the destination's defaults (or its required-argument check) apply.
   */
  abstract static class Action implements NavDirections {
    /**
     * Package-visible so every subclass's setters and getters share one map. Its keys match the
     * names the destination Args classes read, such as orderId and url.
     */
    final HashMap<String, Object> arguments = new HashMap<>();
    private final int actionId;

    Action(@IdRes int actionId) {
      this.actionId = actionId;
    }

    @Override
    @IdRes
    public int getActionId() {
      return actionId;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      for (Map.Entry<String, Object> e : arguments.entrySet()) {
        Object v = e.getValue();
        // A null value is written as a null Parcelable, so the key is still present and the
        // destination's bundle.get returns null.
        if (v == null || v instanceof Parcelable) {
          __result.putParcelable(e.getKey(), (Parcelable) v);
        } else if (v instanceof Serializable) {
          // Strings end up here because they are Serializable. The destination reads with
          // bundle.get and a cast, so either put works.
          __result.putSerializable(e.getKey(), (Serializable) v);
        } else {
          // Any other type fails when the bundle is built, not when the setter is called.
          throw new UnsupportedOperationException(v.getClass().getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      // Comparing exact classes keeps an ActionAccountToSafe and an ActionToOrderConfirm from
      // being equal, even when both hold the same orderId.
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      return arguments.equals(((Action) object).arguments);
    }

    @Override
    public int hashCode() {
      // For an empty map the hash is just the action id, since an empty HashMap hashes to 0.
      return 31 * arguments.hashCode() + getActionId();
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + "(actionId=" + getActionId() + "){" + arguments + "}";
    }
  }

  /**
   * Sends orderId. Until setOrderId runs, the bundle lacks the key, and a destination that reads
   * it with OrderPhotographFragmentArgs.fromBundle throws.
   */
  public static class ActionAccountToPhotograph extends Action {
    private ActionAccountToPhotograph() {
      super(R.id.actionAccountToPhotograph);
    }

    public void setOrderId(@NonNull String orderId) {
      arguments.put("orderId", orderId);
    }

    @NonNull
    public String getOrderId() {
      return (String) arguments.get("orderId");
    }
  }

  public static class ActionAccountToPhotographShare extends Action {
    private ActionAccountToPhotographShare() {
      super(R.id.actionAccountToPhotographShare);
    }

    /**
     * Stored under the key url, the name OrderPhotographShareFragmentArgs.fromBundle requires.
     */
    public void setUrl(@NonNull String url) {
      arguments.put("url", url);
    }

    @NonNull
    public String getUrl() {
      return (String) arguments.get("url");
    }
  }

  public static class ActionAccountToSafe extends Action {
    private ActionAccountToSafe() {
      super(R.id.actionAccountToSafe);
    }

    public void setOrderId(@NonNull String orderId) {
      arguments.put("orderId", orderId);
    }

    @NonNull
    public String getOrderId() {
      return (String) arguments.get("orderId");
    }
  }

  public static class ActionToOrderConfirm extends Action {
    private ActionToOrderConfirm() {
      super(R.id.actionToOrderConfirm);
    }

    public void setOrderId(@NonNull String orderId) {
      arguments.put("orderId", orderId);
    }

    @NonNull
    public String getOrderId() {
      return (String) arguments.get("orderId");
    }
  }

  /**
   * The only action here with optional values besides orderId: the address, the start and end
   * points and the listen parameters, under the keys OrderNavigationFragmentArgs reads.
   */
  public static class ActionAccountToMap extends Action {
    private ActionAccountToMap() {
      super(R.id.actionAccountToMap);
    }

    public void setOrderId(@NonNull String orderId) {
      arguments.put("orderId", orderId);
    }

    @NonNull
    public String getOrderId() {
      return (String) arguments.get("orderId");
    }

    /**
     * Passing null still adds the key, unlike never calling the setter; both cases read back as
     * null on the other side.
     */
    public void setAddressInfo(@Nullable OrderAddressEntity addressInfo) {
      arguments.put("addressInfo", addressInfo);
    }

    @Nullable
    public OrderAddressEntity getAddressInfo() {
      return (OrderAddressEntity) arguments.get("addressInfo");
    }

    public void setStartLatLng(@Nullable NaviLatLng startLatLng) {
      arguments.put("startLatLng", startLatLng);
    }

    @Nullable
    public NaviLatLng getStartLatLng() {
      return (NaviLatLng) arguments.get("startLatLng");
    }

    public void setEndLatLng(@Nullable NaviLatLng endLatLng) {
      arguments.put("endLatLng", endLatLng);
    }

    @Nullable
    public NaviLatLng getEndLatLng() {
      return (NaviLatLng) arguments.get("endLatLng");
    }

    public void setParamsListen(@Nullable ListenOrderParams paramsListen) {
      arguments.put("paramsListen", paramsListen);
    }

    @Nullable
    public ListenOrderParams getParamsListen() {
      return (ListenOrderParams) arguments.get("paramsListen");
    }
  }
}
