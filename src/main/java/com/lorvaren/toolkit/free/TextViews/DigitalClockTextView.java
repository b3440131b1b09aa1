/*
 * Text view that draws its text in the digital-clock font bundled in assets.
 */
package com.lorvaren.toolkit.free.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DigitalClockTextView extends AppCompatTextView {

    public DigitalClockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set after the XML attributes are applied, so it replaces any typeface they give.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/digital_clock.ttf"));
    }

}
