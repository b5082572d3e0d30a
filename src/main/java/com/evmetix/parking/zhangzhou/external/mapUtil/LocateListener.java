/*
 * Location callback interface that adds LocationChanged to the inherited onLocationChanged.
 */
package com.evmetix.parking.zhangzhou.external.mapUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

public interface LocateListener extends AMapLocationListener {
    void LocationChanged(AMapLocation location);
}
