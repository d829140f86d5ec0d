/*
 * Turns the Bundle given to the listen settings screen into its one argument, a CityPicker;
 * fromBundle is the only way to build the holder, and getCityPicker returns null when the bundle
 * has no "cityPicker" entry.
 */
package com.rennenex.delivery.business.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.rennenex.delivery.widget.citypicker.model.CityPicker;

/**
 * The listen settings' one optional argument: the driver's current city.
 */
public class RushOrderSettingFragmentArgs implements NavArgs {
  private CityPicker cityPicker;

  private RushOrderSettingFragmentArgs() {
  }

  @NonNull
  public static RushOrderSettingFragmentArgs fromBundle(@NonNull Bundle bundle) {
    RushOrderSettingFragmentArgs __result = new RushOrderSettingFragmentArgs();
    bundle.setClassLoader(RushOrderSettingFragmentArgs.class.getClassLoader());
    // A value of another type stored under this key throws ClassCastException here.
    __result.cityPicker = (CityPicker) bundle.getSerializable("cityPicker");
    return __result;
  }

  @Nullable
  public CityPicker getCityPicker() {
    return cityPicker;
  }
}
