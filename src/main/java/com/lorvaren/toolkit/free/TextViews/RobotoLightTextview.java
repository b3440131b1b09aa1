/*
 * Text view that draws its text in light Roboto and forces the text colour to white.
 */
package com.lorvaren.toolkit.free.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lorvaren.toolkit.free.R;

public class RobotoLightTextview extends AppCompatTextView {


    public RobotoLightTextview(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_light.ttf"));
        // Runs after the XML attributes are applied, so any textColor set in the layout is
        // replaced by white.
        setTextColor(getResources().getColor(R.color.white));
    }

}
