/*
 * Acts as the map's LocationSource and wraps an AMapLocationClient. startLocation builds a
 * high-accuracy option and starts the client with the listener passed in. stopLocation, also
 * reached through deactivate, stops and destroys the client and nulls it, so the next start builds
 * a new one from the application instance. onLocationChanged caches the latest fix and forwards it
 * to the LocateListener, but only when this object was the listener given to startLocation.
 */
package com.evmetix.parking.zhangzhou.external.mapUtil;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.evmetix.parking.zhangzhou.XaParkingApplication;

public class LocationFunction implements LocationSource,
        AMapLocationListener {
        private Context mContext;
        private LocateListener locateListener = null;
        private AMapLocation myLocation = null;
        private AMapLocationClient mlocationClient;
        private AMapLocationClientOption mLocationOption;
        /**
         * Not static: each LocationFunction holds its own instance, and getInstance creates a
         * second object.
         */
        private LocationFunction instance;



    public LocationFunction(Context context){
        this.mContext=context;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this.mContext);
        }
    }

    /**
     * Repeated calls on the same object return the same second object until stopLocation sets
     * instance back to null.
     */
    public LocationFunction getInstance(){
        if(instance==null){
            instance=new LocationFunction(mContext);
        }

        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this.mContext);
        }
        return instance;
    }

    /**
     * 设定监听器
     * @param locateListener
     */
    public void setLocateListener(LocateListener locateListener) {
        this.locateListener = locateListener;


    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    public void startLocation(AMapLocationListener aMapLocationListener){
            starGetLocation(aMapLocationListener);
    }

    /**
     * When the client is null (after stopLocation), it is recreated here and then started. The
     * option object is rebuilt on every start.
     */
    private void starGetLocation(AMapLocationListener aMapLocationListener) {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(XaParkingApplication.getInstance());
        }
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(aMapLocationListener);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();


    }

        @Override
        public void deactivate() {
            stopLocation();
        }

        public void  stopLocation(){
            if(mlocationClient!=null){
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
                // Nulling the client makes further stopLocation calls do nothing and lets
                // starGetLocation create a fresh client.
                mlocationClient=null;
                instance=null;
            }
        }


        public AMapLocation getLocation(){
            // Null until the first fix arrives; the last fix is kept after stopLocation.
            return  this.myLocation;
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            myLocation=aMapLocation;
            if (locateListener != null) {
                locateListener.LocationChanged(aMapLocation);
            }


        }



}
