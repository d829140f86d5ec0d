// Stand-in for the AMap SDK (host: navigation server): events of the navigation view.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviSetting();
    void onNaviCancel();
    boolean onNaviBackClick();
    void onNaviMapMode(int mode);
    void onNaviTurnClick();
    void onNextRoadClick();
    void onScanViewButtonClick();
    void onNaviViewLoaded();
    void onMapTypeChanged(int mapType);
    void onNaviViewShowMode(int mode);
    void onLockMap(boolean isLocked);
}
