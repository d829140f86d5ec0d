/*
 * Unpacks one required order id and four optional values from a navigation bundle: the address,
 * the route's start and end points and the listen parameters. Only fromBundle builds the object,
 * and each getter returns what was read.
 */
package com.rennenex.delivery.business.delivery.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.amap.api.navi.model.NaviLatLng;
import com.rennenex.delivery.entity.ListenOrderParams;
import com.rennenex.delivery.entity.OrderAddressEntity;

/**
 * Arguments of OrderNavigationFragment, read from the destination's bundle. Only orderId is required.
 */
public class OrderNavigationFragmentArgs implements NavArgs {
  private String orderId;
  private OrderAddressEntity addressInfo;
  private NaviLatLng startLatLng;
  private NaviLatLng endLatLng;
  private ListenOrderParams paramsListen;

  private OrderNavigationFragmentArgs() {
  }

  @NonNull
  public static OrderNavigationFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OrderNavigationFragmentArgs __result = new OrderNavigationFragmentArgs();
    bundle.setClassLoader(OrderNavigationFragmentArgs.class.getClassLoader());
    // A missing orderId and an orderId mapped to null both throw IllegalArgumentException, so
    // getOrderId never returns null on a built object.
    if (!bundle.containsKey("orderId")) {
      throw new IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue");
    }
    __result.orderId = (String) bundle.get("orderId");
    if (__result.orderId == null) {
      throw new IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.");
    }
    // Optional values are read untyped and then cast. An absent key or a null value gives null; a
    // value of another type under the same key throws ClassCastException.
    __result.addressInfo = (OrderAddressEntity) bundle.get("addressInfo");
    __result.startLatLng = (NaviLatLng) bundle.get("startLatLng");
    __result.endLatLng = (NaviLatLng) bundle.get("endLatLng");
    __result.paramsListen = (ListenOrderParams) bundle.get("paramsListen");
    return __result;
  }

  @NonNull
  public String getOrderId() {
    return orderId;
  }

  @Nullable
  public OrderAddressEntity getAddressInfo() {
    return addressInfo;
  }

  @Nullable
  public NaviLatLng getStartLatLng() {
    return startLatLng;
  }

  @Nullable
  public NaviLatLng getEndLatLng() {
    return endLatLng;
  }

  @Nullable
  public ListenOrderParams getParamsListen() {
    return paramsListen;
  }
}
