/*
 * Application entry point that stores itself in mApplication, then starts the startup tasks
 * through TaskDispatcher and sets up the image selector, FileOperator, Glide's HTTP client and
 * EmojiCompat. mApplication is assigned before any task is queued, so tasks reading it or
 * AppContext find it set. InitJPushTask is queued only when FirstOpenFlagManager.checkIsNull()
 * returns false; otherwise setJPush can start it later with its own dispatcher.
 */
package com.rennenex.delivery

import ando.file.core.FileOperator
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.multidex.MultiDexApplication
import com.bumptech.glide.Glide
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.glide.GlideInterceptor
import com.rennenex.delivery.glide.OkHttpClientGlide
import com.rennenex.delivery.preference_manage.FirstOpenFlagManager
import com.rennenex.delivery.tasks.InitJPushTask
import com.rennenex.delivery.tasks.InitKoInTask
import com.rennenex.delivery.tasks.InitLiveEventBusTask
import com.rennenex.delivery.tasks.InitSmartRefreshLayoutTask
import com.rennenex.task.TaskDispatcher
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.yuyh.library.imgsel.ISNav
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class DiduApp : MultiDexApplication() {

    companion object {
        private const val TAG = "DiduApp"
        /**
         * Re-initialises TaskDispatcher with mApplication, so this needs onCreate to have run
         * first, and then starts a new dispatcher that holds only InitJPushTask.
         */
        fun setJPush(){
            TaskDispatcher.init(mApplication)
            TaskDispatcher.createInstance()
                .addTask(InitJPushTask())
                .start()
        }
    }


    override fun onCreate() {
        super.onCreate()
        mApplication = this
        Logger.addLogAdapter(AndroidLogAdapter())
        TaskDispatcher.init(this)
        if (FirstOpenFlagManager.checkIsNull()) {
            TaskDispatcher.createInstance()
                .addTask(InitKoInTask())
                .addTask(InitLiveEventBusTask())
                .addTask(InitSmartRefreshLayoutTask())
                .start()
        } else {
            TaskDispatcher.createInstance()
                .addTask(InitKoInTask())
                .addTask(InitLiveEventBusTask())
                .addTask(InitSmartRefreshLayoutTask())
                .addTask(InitJPushTask())
                .start()
        }

        // The image selector loads each url into its ImageView through Glide.
        ISNav.getInstance().init { context, url, imageView ->
            Glide.with(context).load(url).into(imageView)
        }
        FileOperator.init(this, Constant.isProduction)
        //初始化图片加载框架
        initGlide()
        //初始化 表情键盘
        initEmojiCompat()
    }


    private fun initGlide() {
        val interceptor = GlideInterceptor()
        // Glide's OkHttp client gives up connecting or reading after 10 seconds (10000 ms), and
        // every request passes through GlideInterceptor.
        OkHttpClientGlide.initClient(
            OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor).build()
        )
    }

    private fun initEmojiCompat() {
        // The bundled config ships the emoji font with the app, so no download is needed; the
        // callback only logs the result.
        val config: EmojiCompat.Config = BundledEmojiCompatConfig(applicationContext)
        EmojiCompat.init(config.registerInitCallback(EmojiCompatInitCallback()))
    }
}
