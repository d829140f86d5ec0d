/*
 * A RequestManager whose as and load return GlideRequest, so calls chained from GlideApp.with stay
 * typed as the app's builder.
 */
package com.rennenex.delivery.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Glide's generated RequestManager for the app (written by hand), handing out GlideRequest.
 */
public class GlideRequests extends RequestManager {
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  @NonNull
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // Builds the typed request from the manager's own glide and context fields.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(@Nullable Object o) {
    // The cast holds because super.load builds its request through as, which this class overrides
    // to return GlideRequest.
    return (GlideRequest<Drawable>) super.load(o);
  }
}
