/*
 * Shows a dialog with no title and a transparent window background, whose two buttons only pass
 * the tap on to a GpsEnableRequestListener. Exit maps to onDismiss and the enable button to
 * onEnableRequest. Neither button dismisses the dialog, so closing it or acting on the request is
 * left to the listener. When no listener has been set, taps are ignored.
 */
package com.lorvaren.toolkit.free.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvaren.toolkit.free.R;
import com.lorvaren.toolkit.free.interfaces.GpsEnableRequestListener;

public class GpsDisabled extends Dialog {
    Context context;
    /**
     * The click handlers read this field when tapped, so it may be set before or after the dialog
     * is shown.
     */
    GpsEnableRequestListener gpsEnableRequestListener;

    public GpsDisabled(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gps_disabled_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btnExit, btnEnableGps;
        btnExit = findViewById(R.id.exit);
        btnEnableGps = findViewById(R.id.enableGps);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gpsEnableRequestListener != null){
                    gpsEnableRequestListener.onDismiss();
                }
            }
        });
        btnEnableGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gpsEnableRequestListener != null){
                    gpsEnableRequestListener.onEnableRequest();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes both buttons do nothing.
     */
    public void setGpsEnableRequestListener(GpsEnableRequestListener gpsEnableRequestListener) {
        this.gpsEnableRequestListener = gpsEnableRequestListener;
    }
}
