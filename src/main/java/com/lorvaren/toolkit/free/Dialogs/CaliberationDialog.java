/*
 * Shows a dialog with no title and a transparent window background, holding an OK button and an
 * optional "don't show" button. That second button is visible only while the stored calibration
 * flag in PrefManager is true. OK just dismisses. The other button first stores false for that
 * flag and then dismisses, so later instances of this dialog open with that button hidden.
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
import com.lorvaren.toolkit.free.SharedPreferences.PrefManager;

public class CaliberationDialog extends Dialog{


    Context context;
    PrefManager pref;
    public CaliberationDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.caliberation_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Created in onCreate, so the flag is read when the dialog is first shown rather than when
        // it is constructed.
        pref = new PrefManager(context);

        TextView btnOk, btnDontShow;
        btnOk = findViewById(R.id.btn_ok);
        btnDontShow = findViewById(R.id.btn_dont_show);

        // The flag reads as true when it was never stored, so on first use the button is visible.
        if (pref.getCaliberateDialog()){
            btnDontShow.setVisibility(View.VISIBLE);
        }
        else {
            btnDontShow.setVisibility(View.GONE);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnDontShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This setter uses apply, so the write finishes in the background while dismiss
                // runs at once.
                pref.setCaliberateDialog(false);
                dismiss();
            }
        });
    }
}
