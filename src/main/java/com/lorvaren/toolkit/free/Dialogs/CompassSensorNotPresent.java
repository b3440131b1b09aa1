/*
 * Shows a title-less dialog built from its own layout file, which closes when its OK view is
 * tapped.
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

/**
 * Tells the user that the device has no compass sensor. OK closes it.
 */
public class CompassSensorNotPresent extends Dialog {

    public CompassSensorNotPresent(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because the framework
        // rejects it once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.compass_sensor_not_present_dialog);
        // A transparent window background hides the default dialog frame, so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The OK control is a TextView used as a button, and tapping it only dismisses the dialog.
        TextView btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
