// Stand-in for the AMap SDK (host: map renderer): makes marker icons.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromView(View view) { return new BitmapDescriptor(view); }
    public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(resId); }
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(bitmap); }
    public static BitmapDescriptor defaultMarker() { return new BitmapDescriptor(null); }
}
