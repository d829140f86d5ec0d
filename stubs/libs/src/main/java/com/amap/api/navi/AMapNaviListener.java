// Stand-in for the AMap SDK (host: navigation server): the navigator's callbacks. The stand-in
// sends onInitNaviSuccess, onCalculateRouteSuccess/Failure(AMapCalcRouteResult), onStartNavi,
// onLocationChange, onArriveDestination and onEndEmulatorNavi; the others exist for the app's
// listener and are never sent.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {
    void onInitNaviFailure();
    void onInitNaviSuccess();
    void onStartNavi(int type);
    void onTrafficStatusUpdate();
    void onLocationChange(AMapNaviLocation location);
    /**
     * Nothing here ever produces guidance text. AMap sends its spoken-guidance text through these
     * callbacks.
     */
    void onGetNavigationText(int type, String text);
    void onGetNavigationText(String text);
    void onEndEmulatorNavi();
    void onArriveDestination();
    void onCalculateRouteSuccess(AMapCalcRouteResult result);
    void onCalculateRouteFailure(int errorCode);
    void onCalculateRouteFailure(AMapCalcRouteResult result);
    void onCalculateRouteSuccess(int[] ids);
    void onReCalculateRouteForYaw();
    void onReCalculateRouteForTrafficJam();
    /**
     * GPS following in this stub checks only the last route point, so way points are never
     * reported. AMap reports each one reached.
     */
    void onArrivedWayPoint(int index);
    void onGpsOpenStatus(boolean isOpen);
    void onNaviInfoUpdate(NaviInfo naviInfo);
    void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos);
    void updateIntervalCameraInfo(AMapNaviCameraInfo cameraInfo1, AMapNaviCameraInfo cameraInfo2, int interval);
    void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreas);
    void showCross(AMapNaviCross cross);
    void hideCross();
    void showModeCross(AMapModelCross modelCross);
    void hideModeCross();
    void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] backgroundIcon, byte[] frontIcon);
    void showLaneInfo(AMapLaneInfo laneInfo);
    void hideLaneInfo();
    void notifyParallelRoad(int status);
    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos);
    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo);
    void updateAimlessModeStatistics(AimLessModeStat stat);
    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);
    void onPlayRing(int ringType);
    void onNaviRouteNotify(AMapNaviRouteNotifyData notifyData);
    void onGpsSignalWeak(boolean isWeak);
}
