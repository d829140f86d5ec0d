/*
 * Builds the navigation directions that lead away from the guide screen. One action goes to car
 * selection with no arguments, and one goes to driver check with an optional
 * DriverVerifyStatusEntity. The navigation library reads getActionId and getArguments from each
 * result. ActionToDriverCheck2 keeps its argument in a map until getArguments turns it into a
 * Bundle under "driverVerifyStatus", the same key that AuthWaitFragmentArgs.fromBundle reads.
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

public class GuideFragmentDirections {
  private GuideFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToCarSelect2() {
    // Carries only the action id, with an empty argument set.
    return new ActionOnlyNavDirections(R.id.actionToCarSelect2);
  }

  @NonNull
  public static ActionToDriverCheck2 actionToDriverCheck2() {
    // Starts with an empty map. Calling the setter is optional.
    return new ActionToDriverCheck2();
  }

  public static class ActionToDriverCheck2 implements NavDirections {
    /**
     * Holds at most the "driverVerifyStatus" entry until getArguments copies it into a fresh
     * Bundle.
     */
    private final HashMap arguments = new HashMap();

    private ActionToDriverCheck2() {
    }


    @NonNull
    public ActionToDriverCheck2 setDriverVerifyStatus(DriverVerifyStatusEntity driverVerifyStatus) {
      // Returns this so that calls can be chained. A null value is stored as a present entry.
      this.arguments.put("driverVerifyStatus", driverVerifyStatus);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("driverVerifyStatus")) {
        DriverVerifyStatusEntity driverVerifyStatus = (DriverVerifyStatusEntity) arguments.get("driverVerifyStatus");
        // Null always goes through putParcelable, because casting null to Parcelable succeeds.
        if (Parcelable.class.isAssignableFrom(DriverVerifyStatusEntity.class) || driverVerifyStatus == null) {
          __result.putParcelable("driverVerifyStatus", (Parcelable) Parcelable.class.cast(driverVerifyStatus));
        } else if (Serializable.class.isAssignableFrom(DriverVerifyStatusEntity.class)) {
          __result.putSerializable("driverVerifyStatus", (Serializable) Serializable.class.cast(driverVerifyStatus));
        } else {
          throw new UnsupportedOperationException(DriverVerifyStatusEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // If the setter was never called, the key is still written with null, so the receiver
        // always finds it.
        __result.putSerializable("driverVerifyStatus", null);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.actionToDriverCheck2;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public DriverVerifyStatusEntity getDriverVerifyStatus() {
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
      ActionToDriverCheck2 that = (ActionToDriverCheck2) object;
      // An unset entry and an explicit null are unequal here, even though both getters return
      // null.
      if (arguments.containsKey("driverVerifyStatus") != that.arguments.containsKey("driverVerifyStatus")) {
        return false;
      }
      if (getDriverVerifyStatus() != null ? !getDriverVerifyStatus().equals(that.getDriverVerifyStatus()) : that.getDriverVerifyStatus() != null) {
        return false;
      }
      // Every instance of this class returns the same id, so this check never decides the result
      // between two of them.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getDriverVerifyStatus() != null ? getDriverVerifyStatus().hashCode() : 0);
      // Mixes in the action id after the value, so 31 × (value hash) + id is the result, for
      // example 31 × 0 + id when the value is null.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToDriverCheck2(actionId=" + getActionId() + "){"
          + "driverVerifyStatus=" + getDriverVerifyStatus()
          + "}";
    }
  }
}
