/*
 * Finds the device location through a process-wide GoogleApiClient built with the fused location
 * API. getLocation stores one pending callback, reconnects the client and starts a timer;
 * onConnected then requests high-accuracy updates with the stored locationRequest, and the first
 * onLocationChanged answers the callback and stops updates. If no fix comes before the timer
 * fires, the callback gets getLastLocation instead, which tries the fused last location, then GPS
 * and network last-known fixes, then HungryAppSdk.ipLocation, and finally (0, 0). Whichever path
 * answers first clears pendingCallback, which stops the other from answering it.
 */
package com.ha.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.ha.HungryAppSdk;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

public final class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	private static LocationHelper instance;
	private Context context;
	private GoogleApiClient apiClient;

	private LocationCallback pendingCallback;
	private com.google.android.gms.location.LocationRequest locationRequest;

	private LocationHelper(Context context){
		this.context = context;
		this.apiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	public static LocationHelper with(Context context){
		// The helper is rebuilt whenever HaUtils.canPostExecute rejects the stored context or the
		// client is missing, and it keeps the application context so it holds no activity.
		if (instance == null || !HaUtils.canPostExecute(instance.context) || instance.apiClient == null){
			instance = new LocationHelper(context.getApplicationContext());
		}

		return instance;
	}

	public LatLng getLastLocation(){

		Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);

		if (location != null){
			DebugLog.d("getLastLocation");
			return new LatLng(location.getLatitude(), location.getLongitude());
		}

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null){
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null){
				DebugLog.d("getLastKnownLocation(LocationManager.GPS_PROVIDER);");
				return new LatLng(location.getLatitude(), location.getLongitude());
			}

			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null){
				DebugLog.d("getLastKnownLocation(LocationManager.NETWORK_PROVIDER);");
				return new LatLng(location.getLatitude(), location.getLongitude());
			}
		}

		// No provider has a fix, so the IP-based location is used if set, otherwise (0, 0); this
		// method never returns null.
		DebugLog.d("HungryAppSdk.defaultLocation");
		if (HungryAppSdk.ipLocation == null){
			return new LatLng(0d, 0d);
		}

		return HungryAppSdk.ipLocation;
	}

	public void getLocation(LocationCallback callback){
		getLocation(callback, 0);
	}

	public void getLocation(LocationCallback callback, long timeout){
		getLocation(callback, timeout, 0);
	}
	
	/**
	 * A zero interval or timeout means the defaults of 3 seconds and 30 seconds, and
	 * getLocation(callback) ends up with both.
	 */
	public void getLocation(final LocationCallback callback, long timeout, long interval){
		if (interval == 0){
			interval = 3000;
		}
		if (timeout == 0){
			timeout = 1000 * 30; // 30초
		}

		// Replaces any earlier pending callback, which is then answered by neither
		// onLocationChanged nor its own timer.
		this.pendingCallback = callback;
		if (apiClient == null){
			pendingCallback.onFoundLocation(null);
			return;
		}
		
		// Disconnecting first makes connect() start a fresh connection, so onConnected runs again
		// and registers the request built below.
		if (apiClient.isConnected()){
			apiClient.disconnect();
		}

		apiClient.connect();

		// onConnected reads this field, so it must be set before the connection callback is
		// delivered; expiration stays 30 seconds whatever the timeout is.
		locationRequest = com.google.android.gms.location.LocationRequest.create()
				.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(interval)
				.setExpirationDuration(1000 * 30);

		// 제한 시간 안에 위치를 받지 못하면 마지막 위치로 콜백
		new Handler().postDelayed(new Runnable(){
			// Runs on the Looper of the thread that called getLocation, because new Handler()
			// binds to it, so that thread must have a Looper.
			public void run(){
				// A later call's callback waits for that call's own timer.
				if (pendingCallback == null || pendingCallback != callback){
					return;
				}

				pendingCallback.onFoundLocation(getLastLocation());
				pendingCallback = null;
			}
		}, timeout);

	}

	@Override
	public void onLocationChanged(Location location){
		DebugLog.d();
		// Clearing pendingCallback makes the pending timeout do nothing.
		if (pendingCallback != null){
			pendingCallback.onFoundLocation(new LatLng(location.getLatitude(), location.getLongitude()));
			pendingCallback = null;
		}

		removeLocationUpdates();
	}

	@Override
	public void onConnected(Bundle bundle){
		DebugLog.d();
		// Removing first keeps this listener from being registered twice after a reconnect.
		LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
		LocationServices.FusedLocationApi.requestLocationUpdates(instance.apiClient, locationRequest, this);
	}


	@Override
	public void onConnectionSuspended(int cause){
		DebugLog.d();
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult){
		DebugLog.d();
	}

	public void removeLocationUpdates(){
		if (!apiClient.isConnected()){
			return;
		}

		LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
		apiClient.disconnect();
	}

	public interface LocationCallback{
		void onFoundLocation(LatLng latLng);
	}

	/**
	 * Returns the Settings.Secure.LOCATION_MODE value, or -999 below KitKat or when the setting is
	 * absent.
	 */
	public static int getGpsMode(Context context){

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			return -999;
		}

		try{
			return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
		}
		catch (Settings.SettingNotFoundException e){
			e.printStackTrace();
		}

		return -999;
	}

	/**
	 * True when either the GPS or the network provider is on; without fine location permission it
	 * returns false before asking LocationManager.
	 */
	public static boolean isGpsEnabled(Context context){

		//퍼미션이 필요함
		if (!PermissionHelper.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)){
			return false;
		}

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager == null){
			return false;
		}

		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
				locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
