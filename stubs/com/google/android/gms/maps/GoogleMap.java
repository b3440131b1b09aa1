// Stand-in for Google Play services' GoogleMap over SupportMapFragment's plain view: the map type
// sets the view's colour, markers and the camera keep their positions, and snapshot draws the
// view into a bitmap.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final View mapView;
    private boolean indoorEnabled;
    private LatLng cameraTarget;

    GoogleMap(View mapView) {
        this.mapView = mapView;
        setMapType(MAP_TYPE_NORMAL);
    }

    public void setMapType(int type) {
        mapView.setBackgroundColor(type == MAP_TYPE_SATELLITE ? Color.rgb(51, 77, 38) : Color.rgb(232, 224, 200));
    }

    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options.getPosition());
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
