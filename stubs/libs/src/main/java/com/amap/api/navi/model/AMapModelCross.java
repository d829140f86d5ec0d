// Stand-in for the AMap SDK (host: navigation server): a navigation event the stand-in never sends.
package com.amap.api.navi.model;

public class AMapModelCross {
}
