// Stand-in for the AMap SDK (host: map renderer): a custom map style (kept, not applied).
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private byte[] styleData;
    private boolean enable;

    public byte[] getStyleData() { return styleData; }
    public void setStyleData(byte[] data) { styleData = data; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
}
