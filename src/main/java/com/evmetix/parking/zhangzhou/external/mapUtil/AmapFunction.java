/*
 * Wraps one AMap instance and configures it on construction: location source, zoom, traffic off,
 * the locate button and the scale bar. The wrapper then moves or animates the camera, adds markers
 * carrying caller data, and draws driving routes. The current driving route overlay is kept in a
 * field, so each new route and each clear call can remove the one drawn before. An optional
 * RouteOverListener is told when a route has been drawn.
 */
package com.evmetix.parking.zhangzhou.external.mapUtil;

import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;

public class AmapFunction {
    private AMap aMapManage;
    /**
     * Default zoom used by the two-argument constructor; the three-argument constructor overwrites
     * it before initialization reads it.
     */
    private int zoo=16;
    private LocationSource locationSource;
    private RouteOverListener routeOverListener;
    private DrivingRouteOverlay drivingRouteOverlay;
    private WalkRouteOverlay walkRouteOverlay;
    private UiSettings mUiSettings;


    public AmapFunction(AMap aMapManage, int zoo, LocationSource locationSource){
       this.aMapManage=aMapManage;
        this.zoo=zoo;
        this.locationSource=locationSource;
        // Runs last because it reads aMapManage, zoo and locationSource, which must already be
        // assigned.
        initialization();
    }

    public AmapFunction(AMap aMapManage, LocationSource locationSource){
        this.aMapManage=aMapManage;
        this.locationSource=locationSource;
        initialization();
    }

    public void setRouteOverListener(RouteOverListener routeOverListener){
        this.routeOverListener=routeOverListener;
    }

    private void initialization(){
     // With a null map nothing is configured and mUiSettings stays null. Most other methods
     // dereference aMapManage without a check, so they need a non-null map.
     if(aMapManage!=null){
         if(locationSource!=null){
             aMapManage.setLocationSource(locationSource); //设置定位监听
         }

         aMapManage.setTrafficEnabled(false);
         aMapManage.moveCamera(CameraUpdateFactory.zoomTo(zoo));
         aMapManage.getUiSettings().setMyLocationButtonEnabled(true); //设置默认定位按钮是否显示
         aMapManage.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
         // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
         aMapManage.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
         mUiSettings = aMapManage.getUiSettings();
         mUiSettings.setScaleControlsEnabled(true); //设置是否显示比例尺
     }
    }

    /**
     * Only moves the camera; the zoo field keeps its earlier value.
     */
    public void setZooTo(int zoo){
        aMapManage.moveCamera(CameraUpdateFactory.zoomTo(zoo));
    }

    //设置中心点并设置地图中心点动画效果
    public void setMapLocation(double lat,double lng){
        LatLng yourPlace = new LatLng(lat, lng);
        aMapManage.animateCamera(CameraUpdateFactory.changeLatLng(yourPlace));
    }

    /**
     * Same target as setMapLocation but jumps there without animation.
     */
    public void setMapLocationMove(double lat,double lng){
        LatLng yourPlace = new LatLng(lat, lng);
        aMapManage.moveCamera(CameraUpdateFactory.changeLatLng(yourPlace));
    }

    //清除MAP
    public void clearMarker(){
        // The overlay fields are not reset here, so clearRoute and clearAllRoute still act on the
        // overlays they held before.
        aMapManage.clear();
    }

    public Location getMyLocate(){
        return aMapManage.getMyLocation();
    }

    public void setUiMyLocation(boolean enabled){
        aMapManage.getUiSettings().setMyLocationButtonEnabled(enabled);// 设置默认定位按钮是否显示，非必需设置。
    }

    public void setUiZoom(boolean enabled){
        aMapManage.getUiSettings().setZoomControlsEnabled(enabled); //是否显示缩放按钮
    }



    public void setTrafficEnabled(boolean enabled){
        aMapManage.setTrafficEnabled(enabled);
    }

    //添加标记
    public Marker addMarker(double lat,double lng,boolean isDraggable,Object obj, BitmapDescriptor icon){
        MarkerOptions markerOptions   = new MarkerOptions();
        markerOptions.draggable(isDraggable); //设置Marker可拖动
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.icon(icon);
        Marker marker = aMapManage.addMarker(markerOptions);
        // Attaches caller data to the marker so code that later receives the Marker can fetch it
        // back with getObject.
        marker.setObject(obj);
        return  marker;
    }


    //添加带标题的标记
    public Marker addMarker(String title,double lat,double lng,boolean isDraggable,Object obj, BitmapDescriptor icon){
        MarkerOptions markerOptions   = new MarkerOptions();
        markerOptions.draggable(isDraggable); //设置Marker可拖动
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.title(title);
        markerOptions.icon(icon);
        Marker marker = aMapManage.addMarker(markerOptions);
        marker.setObject(obj);
        return  marker;
    }


    //获取aMapManage;
    public AMap getAMapManage(){
        return  aMapManage;
    }

    //画出从起点到终点的驾车路线，并缩放到整条路线
    public  void route(LatLng start, LatLng end){
        // Removes the previous driving route before the field is replaced; otherwise the old
        // overlay would stay drawn with no reference left to remove it.
        clearRoute();
        drivingRouteOverlay = new DrivingRouteOverlay(aMapManage, start, end);
        drivingRouteOverlay.addToMap();
        // Fits the camera so the whole route from start to end is visible.
        drivingRouteOverlay.zoomToSpan();
        if(routeOverListener!=null){
            // Called right after drawing, on the same thread, and only if a listener was set.
            routeOverListener.RouteOver();
        }
    }

    /**
     * The field is not nulled, so a repeated call runs removeFromMap again on the same overlay.
     */
    public  void clearRoute(){
        if(drivingRouteOverlay!=null){
            drivingRouteOverlay.removeFromMap();
        }
    }


    public  void clearAllRoute(){
        if(walkRouteOverlay!=null){
            walkRouteOverlay.removeFromMap();
        }
        if(drivingRouteOverlay!=null){
            drivingRouteOverlay.removeFromMap();
        }
    }

    public interface RouteOverListener{
        void RouteOver();
    }



}
