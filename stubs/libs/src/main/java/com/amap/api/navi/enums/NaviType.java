// Stand-in for the AMap SDK (host: navigation server): how navigation follows the driver.
package com.amap.api.navi.enums;

public class NaviType {
    /** Follows this machine's position (the location stand-in's setting). */
    public static final int GPS = 1;
    /** Drives the route at once, without a position. */
    public static final int EMULATOR = 2;
}
