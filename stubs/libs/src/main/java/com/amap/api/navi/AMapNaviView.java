// Stand-in for the AMap SDK (host: navigation server, map renderer): a plain placeholder view
// holding an AMap that records what is put on it; onCreate tells the listener the view is loaded.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;

public class AMapNaviView extends FrameLayout {
    private final AMap map = new AMap();
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) { this(context, null); }

    public AMapNaviView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.rgb(0xD0, 0xDC, 0xE8));
        TextView label = new TextView(context);
        label.setText("导航");
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public AMap getMap() { return map; }
    public AMapNaviViewOptions getViewOptions() { return viewOptions; }
    /**
     * This stub only keeps the options. AMap applies them to its navigation layout and menus.
     */
    public void setViewOptions(AMapNaviViewOptions options) { viewOptions = options; }
    public void setAMapNaviViewListener(AMapNaviViewListener listener) { this.listener = listener; }

    public void onCreate(Bundle savedInstanceState) {
        post(() -> {
            if (listener != null) listener.onNaviViewLoaded();
        });
    }

    /**
     * These are empty here, while AMap pauses and resumes its map rendering.
     */
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { listener = null; }
}
