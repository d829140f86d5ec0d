/*
 * Carries one optional navigation argument, a DriverVerifyStatusEntity under the key
 * "driverVerifyStatus", by converting it to and from an Android Bundle. fromBundle reads the
 * Bundle into a private map, and toBundle writes that map back out. Builder fills or copies the
 * same kind of map, then build hands it to the private constructor. The key string must match in
 * every reader and writer. Equality and hashing depend only on whether that one entry is present
 * and what its value is.
 */
package com.rennenex.delivery.business.auth.carregister;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.rennenex.delivery.entity.DriverVerifyStatusEntity;

import java.io.Serializable;
import java.util.HashMap;

public class AuthWaitFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. It holds at most the "driverVerifyStatus" entry, whose value may be
   * null.
   */
  private final HashMap arguments = new HashMap();

  private AuthWaitFragmentArgs() {
  }

  /**
   * Copies the entries, so later builder changes do not reach an instance that is already built.
   */
  private AuthWaitFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static AuthWaitFragmentArgs fromBundle(Bundle bundle) {
    AuthWaitFragmentArgs __result = new AuthWaitFragmentArgs();
    // Gives the Bundle the app's class loader so that it can rebuild the app's own entity class
    // when the value is read.
    bundle.setClassLoader(AuthWaitFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("driverVerifyStatus")) {
      // The test is on the declared class, not on the value, so it gives the same result on every
      // call.
      if (Parcelable.class.isAssignableFrom(DriverVerifyStatusEntity.class) || Serializable.class.isAssignableFrom(DriverVerifyStatusEntity.class)) {
        DriverVerifyStatusEntity driverVerifyStatus = (DriverVerifyStatusEntity) bundle.get("driverVerifyStatus");
        __result.arguments.put("driverVerifyStatus", driverVerifyStatus);
      } else {
        throw new UnsupportedOperationException(DriverVerifyStatusEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // A missing key is stored as an explicit null entry, so equals treats this the same as a
      // Bundle that held a null.
      __result.arguments.put("driverVerifyStatus", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public DriverVerifyStatusEntity getDriverVerifyStatus() {
    // Returns null both when the entry is unset and when it is set to null.
    return (DriverVerifyStatusEntity) arguments.get("driverVerifyStatus");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("driverVerifyStatus")) {
      DriverVerifyStatusEntity driverVerifyStatus = (DriverVerifyStatusEntity) arguments.get("driverVerifyStatus");
      // A null value always takes the putParcelable branch, whatever the type, because casting
      // null returns null.
      if (Parcelable.class.isAssignableFrom(DriverVerifyStatusEntity.class) || driverVerifyStatus == null) {
        __result.putParcelable("driverVerifyStatus", (Parcelable) Parcelable.class.cast(driverVerifyStatus));
      } else if (Serializable.class.isAssignableFrom(DriverVerifyStatusEntity.class)) {
        __result.putSerializable("driverVerifyStatus", (Serializable) Serializable.class.cast(driverVerifyStatus));
      } else {
        throw new UnsupportedOperationException(DriverVerifyStatusEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // Even with no entry in the map, the key is still written with null, so fromBundle on the
      // result finds the key and reads null.
      __result.putSerializable("driverVerifyStatus", null);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AuthWaitFragmentArgs that = (AuthWaitFragmentArgs) object;
    // Presence is compared first. Args from the no-argument Builder without the setter lack the
    // key, so they are unequal to args from fromBundle, even though both getters return null.
    if (arguments.containsKey("driverVerifyStatus") != that.arguments.containsKey("driverVerifyStatus")) {
      return false;
    }
    if (getDriverVerifyStatus() != null ? !getDriverVerifyStatus().equals(that.getDriverVerifyStatus()) : that.getDriverVerifyStatus() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the value is hashed, so those two unequal cases share a hash. That is allowed, and
    // equal objects still hash alike.
    result = 31 * result + (getDriverVerifyStatus() != null ? getDriverVerifyStatus().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AuthWaitFragmentArgs{"
        + "driverVerifyStatus=" + getDriverVerifyStatus()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(AuthWaitFragmentArgs original) {
      // Copies the original's entries, so changes made through the builder leave the original
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    public AuthWaitFragmentArgs build() {
      // The constructor copies the map, so the builder can be changed and reused after build.
      AuthWaitFragmentArgs result = new AuthWaitFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setDriverVerifyStatus(DriverVerifyStatusEntity driverVerifyStatus) {
      arguments.put("driverVerifyStatus", driverVerifyStatus);
      return this;
    }

    @SuppressWarnings("unchecked")
    public DriverVerifyStatusEntity getDriverVerifyStatus() {
      return (DriverVerifyStatusEntity) arguments.get("driverVerifyStatus");
    }
  }
}
