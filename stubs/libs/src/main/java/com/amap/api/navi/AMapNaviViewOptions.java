// Stand-in for the AMap SDK (host: navigation server): switches of the navigation view (kept).
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean layoutVisible = true;
    private boolean settingMenuEnabled;

    public boolean isLayoutVisible() { return layoutVisible; }
    public void setLayoutVisible(boolean visible) { layoutVisible = visible; }
    public boolean isSettingMenuEnabled() { return settingMenuEnabled; }
    public void setSettingMenuEnabled(boolean enabled) { settingMenuEnabled = enabled; }
}
