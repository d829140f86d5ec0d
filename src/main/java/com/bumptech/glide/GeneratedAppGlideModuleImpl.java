/*
 * Hands Glide's configuration hooks to one DiduAppGlideModule instance, created along with this
 * object. Options, component registration and the manifest-parsing switch are forwarded to it, and
 * no module classes are excluded. Every request manager built through the factory is a
 * GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.rennenex.delivery.glide.DiduAppGlideModule;
import com.rennenex.delivery.glide.GlideRequests;
import java.util.Collections;
import java.util.Set;

/**
 * Written by hand in the form Glide's annotation processor gives it (no processor runs here):
 * Glide finds the app's @GlideModule through this class, and builds GlideRequests with its factory.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * All three forwarding methods call this same instance.
   */
  private final DiduAppGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new DiduAppGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty, immutable set, so this list causes no manifest-declared module to be skipped.
    return Collections.emptySet();
  }

  @NonNull
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // Each call returns a new anonymous factory whose build returns GlideRequests, so the
    // retriever hands out that type wherever a RequestManager is needed.
    return new RequestManagerRetriever.RequestManagerFactory() {
      @NonNull
      @Override
      public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
          @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        return new GlideRequests(glide, lifecycle, treeNode, context);
      }
    };
  }
}
