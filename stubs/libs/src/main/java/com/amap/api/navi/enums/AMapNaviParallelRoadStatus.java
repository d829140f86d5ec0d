// Stand-in for the AMap SDK (host: navigation server): on/under an elevated road, main/side road.
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {
    private int mElevatedRoadStatusFlag;
    private int mParallelRoadStatusFlag;

    public AMapNaviParallelRoadStatus(int elevatedRoadStatusFlag, int parallelRoadStatusFlag) {
        mElevatedRoadStatusFlag = elevatedRoadStatusFlag;
        mParallelRoadStatusFlag = parallelRoadStatusFlag;
    }

    public int getmElevatedRoadStatusFlag() { return mElevatedRoadStatusFlag; }
    public int getmParallelRoadStatusFlag() { return mParallelRoadStatusFlag; }
}
