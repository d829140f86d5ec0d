/*
 * Replacement for the ImageSelector library: picks pictures from the album or takes one with the
 * camera through Android's own intents (ISPickActivity). The caller's onActivityResult gets, under
 * its request code and the extra "result", a list of file paths (album) or one file path (camera).
 */
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISPickActivity;

public class ISNav {
    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** @param source the Activity or androidx Fragment that gets the result */
    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        Intent intent = new Intent(context(source), ISPickActivity.class)
                .putExtra(ISPickActivity.EXTRA_MULTI, config.multiSelect)
                .putExtra(ISPickActivity.EXTRA_MAX, config.maxNum)
                .putExtra(ISPickActivity.EXTRA_TITLE, config.title);
        start(source, intent, requestCode);
    }

    /** @param source the Activity or androidx Fragment that gets the result */
    public void toCameraActivity(Object source, ISCameraConfig config, int requestCode) {
        start(source, new Intent(context(source), ISPickActivity.class)
                .putExtra(ISPickActivity.EXTRA_CAMERA, true), requestCode);
    }

    private static Context context(Object source) {
        return source instanceof Fragment ? ((Fragment) source).requireContext() : (Context) source;
    }

    @SuppressWarnings("deprecation")
    private static void start(Object source, Intent intent, int requestCode) {
        if (source instanceof Fragment) ((Fragment) source).startActivityForResult(intent, requestCode);
        else ((Activity) source).startActivityForResult(intent, requestCode);
    }
}
