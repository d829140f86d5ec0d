/*
 * Sets up image loading: each Glide request gets a 100 MiB disk cache, a decode format picked from
 * the device's memory state at setup time, and network fetches through an OkHttp client. The two
 * overrides do separate jobs; applyOptions sets the builder defaults, and registerComponents swaps
 * the network loader.
 */
package com.rennenex.delivery.glide

import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.InputStream

@GlideModule
class DiduAppGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        // 100 * 1024 * 1024 = 104857600 bytes; the factory prefers external cache storage.
        builder.setDiskCache(ExternalPreferredCacheDiskCacheFactory(context, 100 * 1024 * 1024))

        // 根据系统内存情况,自动选择图片格式
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.run {
            // The memory state is read once, here, so the format chosen below stays fixed even if
            // memory later frees up or runs short.
            val memoryInfo = ActivityManager.MemoryInfo().apply {
                getMemoryInfo(this)
            }
            builder.setDefaultRequestOptions(RequestOptions().apply {
                // When lowMemory is set, RGB_565 stores 2 bytes per pixel instead of 4 for
                // ARGB_8888, which halves bitmap memory but drops alpha.
                format(
                    if (memoryInfo.lowMemory) DecodeFormat.PREFER_RGB_565
                    else DecodeFormat.PREFER_ARGB_8888
                )
                disallowHardwareConfig()
            })
        }
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Replacing the GlideUrl-to-InputStream loader sends every URL load through the
        // okHttpClient held by OkHttpClientGlide rather than Glide's default fetcher.
        OkHttpClientGlide.getInstance().run {
            registry.replace(
                GlideUrl::class.java,
                InputStream::class.java,
                OkHttpUrlLoader.Factory(okHttpClient)
            )
        }
    }
}
