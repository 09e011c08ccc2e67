/*
 * Wraps the platform LocationManager so the native engine can check whether location is available
 * and receive position updates. startUpdateLocations checks permissions on API 23 and later, picks
 * a provider from accuracy criteria, creates one shared listener and stores the provider, interval
 * and distance in static fields. pauseLocationUpdates removes the listener but keeps that state,
 * so resumeLocationUpdates can register again with the same settings. releaseLocationUpdates drops
 * the manager and listener, after which only a new startUpdateLocations registers again. Outcomes
 * reach the engine through Cocos2dxHelper native callbacks, not through return values.
 */
package com.evtevel.extend;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import org.evtevel.lib.Cocos2dxHelper;

public class GpsLocator   
{
    /**
     * Shared by the static methods and by the listener, which reads it to fetch the last known
     * location; null before the first start and after a release.
     */
    private static LocationManager locationManager   = null;
    private static LocationListener listener         = null;
    /**
     * Provider, interval in milliseconds and distance from the last start, reused unchanged by
     * resumeLocationUpdates.
     */
    private static String provider                   = "";
    private static long minTimeMs                    = 0;
    private static float minDistance                 = 0.0f;
    
    public static void debugLog(String msg)
    {
    }
    
    /** 检查GPS是否打开，如果没打开，则打开gps设置页面 */
    public static void checkGpsAndPrompt(final Activity ac)
    {
        // The engine receives 3 when a provider is on; otherwise it receives 1 and the system
        // location settings screen is opened.
        if (GpsLocator.isGpsEnabled(ac))
        {
            Cocos2dxHelper.nativeGPSAuthCallback(3);
        }
        else
        {
            Cocos2dxHelper.nativeGPSAuthCallback(1);
            // Posted to the UI thread so the settings screen is launched there, whatever thread
            // called this method.
            ac.runOnUiThread(new Runnable() 
            {
                @Override
                public void run()
                {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ac.startActivityForResult(intent,0); //此为设置完成后返回到获取界面
                }
            });
        }
    }
    
    /**
     * Returns true when either the GPS or the network provider is enabled, so a device with only
     * network location counts as enabled. On API 23+ with a target of 23+, a missing fine or
     * coarse permission returns false before the providers are checked.
     */
    public static boolean isGpsEnabled(Activity ac)
    {
        boolean result = false;
        final int targetSdkVersion = ac.getApplicationInfo().targetSdkVersion;
        // Runtime permission checks apply only when both the device and the app target are at API
        // 23 or later; older combinations rely on install-time grants.
        if ( targetSdkVersion >= android.os.Build.VERSION_CODES.M 
             && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            if (Cocos2dxHelper.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) 
                    != android.content.pm.PackageManager.PERMISSION_GRANTED)
            {
                Cocos2dxHelper.nativeLogToEngine("Error->isGPSEnabled: not have permission android.permission.ACCESS_FINE_LOCATION!! ");
                return result;
            }
            if (Cocos2dxHelper.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) 
                    != android.content.pm.PackageManager.PERMISSION_GRANTED)
            {
                Cocos2dxHelper.nativeLogToEngine("Error->isGPSEnabled: not have permission android.permission.ACCESS_COARSE_LOCATION!! ");
                return result;
            }
        }
        LocationManager locationManager = (LocationManager) ac.getSystemService(ac.LOCATION_SERVICE);
        // 判断GPS或网络定位是否开启
        if (locationManager != null)
        {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            {
                result = true;
            }
        }
        return result;
    }
    
    /**
    * 暂停GPS监听(地理位置)功能
    */
    public static void pauseLocationUpdates()
    {
        // Only the listener is unregistered; manager, listener and saved settings stay so resume
        // can register again.
        if (locationManager != null && listener != null)
        {
            try
            {
                locationManager.removeUpdates(listener);
            }
            catch (Exception e)
            {
                Cocos2dxHelper.nativeLogErrToEngine("Exception->DYLocationManager::stopUpdateLocations:" + e.getMessage());
            }
        }
    }
    
     /**
    * 恢复GPS监听(地理位置)功能
    */
    public static void resumeLocationUpdates()
    {
        // Does nothing before the first successful start or after a release, since both fields are
        // null then.
        if (locationManager != null && listener != null)
        {
            try
            {
                locationManager.requestLocationUpdates(provider, minTimeMs, minDistance, listener);
            }
            catch (Exception e)
            {
                Cocos2dxHelper.nativeLogErrToEngine("Exception->DYLocationManager::startUpdateLocations:" + e.getMessage());
            }
        }
    }
    
    /**
    * 释放GPS监听(地理位置)功能
    */
     public static void releaseLocationUpdates(Activity ac)
    {
        // Unlike pause, this nulls the listener and manager, so resume becomes a no-op and the
        // next start builds a fresh listener. The saved provider and interval fields are left as
        // they were.
        if (locationManager != null && listener != null)
        {
            try
            {
                locationManager.removeUpdates(listener);
            }
            catch (Exception e)
            {
                Cocos2dxHelper.nativeLogErrToEngine("Exception->DYLocationManager::stopUpdateLocations:" + e.getMessage());
            }
            listener = null;
            locationManager = null;
        }
    }
    
    /**
    @param   minUpdateTime      自动更新时间间隔 单位秒
    @param   minUpdateDistance  更新的最小距离
    @param   DesiredAccuracy    精度挡位(0为高精度，其他为低精度)
    */
    public static void startUpdateLocations(Activity ac, int DesiredAccuracy, int DistanceFilter, float minUpdateDistance, float minUpdateTime, boolean Mode)
    {
        // A missing permission on API 23+ makes this return after a log line, with no location
        // callback to the engine.
        final int targetSdkVersion = ac.getApplicationInfo().targetSdkVersion;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M 
             && targetSdkVersion >= android.os.Build.VERSION_CODES.M )
        {
            if (Cocos2dxHelper.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) 
                    != android.content.pm.PackageManager.PERMISSION_GRANTED)
            {
                Cocos2dxHelper.nativeLogToEngine("Error->startUpdateLocations: not have permission android.permission.ACCESS_FINE_LOCATION!! ");
                return;
            }
            if (Cocos2dxHelper.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) 
                    != android.content.pm.PackageManager.PERMISSION_GRANTED)
            {
                Cocos2dxHelper.nativeLogToEngine("Error->startUpdateLocations: not have permission android.permission.ACCESS_COARSE_LOCATION!! ");
                return;
            }
        }
        
        Criteria locationCriteria = new Criteria();
        
        // An accuracy level of 0 asks for fine, medium-power location; any other value asks for
        // coarse, low-power location.
        if(DesiredAccuracy == 0)
        {
            // 定位信息是否精确
            locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
            //中等耗电
            locationCriteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        }
        else
        {
            // 定位信息是否精确
            locationCriteria.setAccuracy( Criteria.ACCURACY_COARSE);
            //坚持省电
            locationCriteria.setPowerRequirement(Criteria.POWER_LOW);
        }
        //是否需要返回海拔信息
        locationCriteria.setAltitudeRequired(false);
        //是否需要返回方位信息
        locationCriteria.setBearingRequired(false);
        //是否需要返回速度信息
        locationCriteria.setSpeedRequired(false);
        locationCriteria.setCostAllowed(true); // 是否允许付费

        // The manager is fetched once and kept; if the service is unavailable, the engine gets a
        // failure with status 0 and nothing is registered.
        if(locationManager == null)
        {
            locationManager = (LocationManager) ac.getSystemService(ac.LOCATION_SERVICE);
            if(locationManager == null )
            {
                Cocos2dxHelper.nativeUpdateLocationCallback(false, 0.0f,0.0f,0.0f, 0);
                return;
            }
        }

        // Only enabled providers are considered; when none matches the criteria, the network
        // provider name is used without further checks.
        String best_provider = locationManager.getBestProvider(locationCriteria, true);// 获取GPS信息

        if ((best_provider == null)||(best_provider.length() == 0))
        {
            best_provider = LocationManager.NETWORK_PROVIDER;
        }

       // The listener is created once and reused across start, pause and resume, so removeUpdates
       // always receives the same object that was registered.
       if(listener == null)
       {
            listener = new LocationListener()
            {
                @Override
                // Provider被disable时触发此函数，比如GPS被关闭
                public void onProviderDisabled(String provider)
                {
                    // Disabling the provider reports failure with status 3 and zero coordinates.
                    Cocos2dxHelper.nativeUpdateLocationCallback(false, 0.0f,0.0f,0.0f, 3);
                }
                @Override
                // Provider被enable时触发此函数，比如GPS被打开
                public void onProviderEnabled(String provider)
                {
                    // The listener can still be called after a release, so it checks the shared
                    // manager before using it.
                    if(locationManager == null)
                    {
                        return;
                    }
                    // 得到该位置的最后一次定位
                    Location loc = null;
                    try
                    {
                        loc = locationManager.getLastKnownLocation(provider);
                    }
                    catch (Exception e)
                    {
                        Cocos2dxHelper.nativeLogErrToEngine("Exception->DYLocationManager::onProviderEnabled:" + e.getMessage());
                    }
                    if(loc == null)
                    {
                        return;
                    }
                    // The value passed in the speed slot is the age of the fix in seconds: a fix
                    // stamped 1500 ms before now gives 1.5.
                    long locationtime = loc.getTime();
                    long now = System.currentTimeMillis();
                    // 更新经纬度数据
                    float speed = (float)(now - locationtime) / 1000.0f;
                    Cocos2dxHelper.nativeUpdateLocationCallback(true, (float)loc.getLatitude(),(float)loc.getLongitude(),speed, 0);
                }
                @Override
                // Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                public void onStatusChanged(String provider, int status, Bundle extras)
                {
                    // Out of service reports status 2, temporarily unavailable reports status 0,
                    // and available sends nothing.
                    switch(status)
                    {
                        case LocationProvider.OUT_OF_SERVICE:
                        {
                            Cocos2dxHelper.nativeUpdateLocationCallback(false, 0.0f,0.0f,0.0f, 2);
                        }
                        break;
                        case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        {
                            Cocos2dxHelper.nativeUpdateLocationCallback(false, 0.0f,0.0f,0.0f, 0);
                        }
                        break;
                        case LocationProvider.AVAILABLE:
                        {

                        }
                        break;
                    }
                }

                // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
                @Override
                public void onLocationChanged(Location location)
                {
                    // Computes the same age-in-seconds value as onProviderEnabled; coordinates are
                    // narrowed from double to float before crossing to native code.
                    long locationtime = location.getTime();
                    long now = System.currentTimeMillis();
                    // 更新经纬度数据
                    float speed = (float)(now - locationtime) / 1000.0f;
                    Cocos2dxHelper.nativeUpdateLocationCallback(true, (float)location.getLatitude(), (float)location.getLongitude(), speed, 0);
                }
                
            };
        }

        // Saved before registering so pause and resume use the same request; minUpdateTime is in
        // seconds, so 2.5 becomes 2500 ms, with fractions of a millisecond truncated.
        provider = best_provider;
        minTimeMs = (long)(minUpdateTime * 1000);
        minDistance = minUpdateDistance;

        // Registration exceptions, such as a missing permission or an unknown provider, are only
        // logged to the engine; no failure callback is sent in that case.
        try
        {
            locationManager.requestLocationUpdates(provider, minTimeMs, minDistance, listener);
        }
        catch (Exception e)
        {
            Cocos2dxHelper.nativeLogErrToEngine("Exception->DYLocationManager::startUpdateLocations:" + e.getMessage());
        }
    }
}
