// Stand-in for Google Play services' LocationServices. With no Play services app, the fused
// location API hands on to the platform's LocationManager and its GPS provider.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    @SuppressLint("MissingPermission")
    public static class FusedLocationProviderApi {
        /**
         * One platform listener per fused listener, so a second request with the same listener
         * replaces the first, and removeLocationUpdates finds it.
         */
        private final Map<LocationListener, android.location.LocationListener> platformListeners = new HashMap<>();

        private FusedLocationProviderApi() {
        }

        private static LocationManager locationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        /**
         * Returns only the GPS provider's last known fix, where Play services fuses every source.
         */
        public Location getLastLocation(GoogleApiClient client) {
            return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            android.location.LocationListener platformListener = platformListeners.get(listener);
            if (platformListener == null) {
                platformListener = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                };
                platformListeners.put(listener, platformListener);
            }
            // The request's priority and interval are ignored here: only its fastest interval
            // becomes the GPS provider's minimum time, with no minimum distance.
            locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    request.getFastestInterval(), 0, platformListener, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener = platformListeners.remove(listener);
            if (platformListener != null) {
                locationManager(client).removeUpdates(platformListener);
            }
        }
    }
}
