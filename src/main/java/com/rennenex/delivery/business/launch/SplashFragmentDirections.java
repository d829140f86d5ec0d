/*
 * Builds the navigation directions that lead away from the splash screen to three places: car
 * selection, the guide, and driver check. Only the driver check action carries an argument, an
 * optional DriverVerifyStatusEntity. The navigation library reads getActionId and getArguments
 * from each result. ActionToDriverCheck1 keeps its value in a map and writes it into a Bundle
 * under "driverVerifyStatus", the key that AuthWaitFragmentArgs.fromBundle reads.
 */
package com.rennenex.delivery.business.launch;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.rennenex.delivery.R;
import com.rennenex.delivery.entity.DriverVerifyStatusEntity;

import java.io.Serializable;
import java.util.HashMap;

public class SplashFragmentDirections {
  private SplashFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToCarSelect1() {
    // Action id only, with no arguments. The guide action below has the same shape.
    return new ActionOnlyNavDirections(R.id.actionToCarSelect1);
  }

  @NonNull
  public static ActionToDriverCheck1 actionToDriverCheck1() {
    // Returns a fresh instance with no argument set. Chain setDriverVerifyStatus before navigating
    // to pass a status.
    return new ActionToDriverCheck1();
  }

  @NonNull
  public static NavDirections actionToGuide() {
    return new ActionOnlyNavDirections(R.id.actionToGuide);
  }

  public static class ActionToDriverCheck1 implements NavDirections {
    /**
     * At most one entry, "driverVerifyStatus", whose value may be null.
     */
    private final HashMap arguments = new HashMap();

    private ActionToDriverCheck1() {
    }


    @NonNull
    public ActionToDriverCheck1 setDriverVerifyStatus(DriverVerifyStatusEntity driverVerifyStatus) {
      // Storing null still creates the entry, which changes equals but not the Bundle that
      // getArguments produces.
      this.arguments.put("driverVerifyStatus", driverVerifyStatus);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call, so changing the returned Bundle does not affect this
      // object.
      Bundle __result = new Bundle();
      if (arguments.containsKey("driverVerifyStatus")) {
        DriverVerifyStatusEntity driverVerifyStatus = (DriverVerifyStatusEntity) arguments.get("driverVerifyStatus");
        // The type test runs before the null test can matter. A null value always uses
        // putParcelable, and casting it succeeds.
        if (Parcelable.class.isAssignableFrom(DriverVerifyStatusEntity.class) || driverVerifyStatus == null) {
          __result.putParcelable("driverVerifyStatus", (Parcelable) Parcelable.class.cast(driverVerifyStatus));
        } else if (Serializable.class.isAssignableFrom(DriverVerifyStatusEntity.class)) {
          __result.putSerializable("driverVerifyStatus", (Serializable) Serializable.class.cast(driverVerifyStatus));
        } else {
          throw new UnsupportedOperationException(DriverVerifyStatusEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // An unset entry still writes the key with null, so the Bundle looks the same as one with
        // an explicit null.
        __result.putSerializable("driverVerifyStatus", null);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.actionToDriverCheck1;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public DriverVerifyStatusEntity getDriverVerifyStatus() {
      // Returns null both when the entry is unset and when it was set to null.
      return (DriverVerifyStatusEntity) arguments.get("driverVerifyStatus");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToDriverCheck1 that = (ActionToDriverCheck1) object;
      // Presence is compared before the value, so an unset entry and an explicit null are unequal.
      if (arguments.containsKey("driverVerifyStatus") != that.arguments.containsKey("driverVerifyStatus")) {
        return false;
      }
      if (getDriverVerifyStatus() != null ? !getDriverVerifyStatus().equals(that.getDriverVerifyStatus()) : that.getDriverVerifyStatus() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getDriverVerifyStatus() != null ? getDriverVerifyStatus().hashCode() : 0);
      // The hash is 31 × (value hash, or 0 when null) plus the action id. Presence is not hashed,
      // so the two unequal null cases share a hash.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToDriverCheck1(actionId=" + getActionId() + "){"
          + "driverVerifyStatus=" + getDriverVerifyStatus()
          + "}";
    }
  }
}
