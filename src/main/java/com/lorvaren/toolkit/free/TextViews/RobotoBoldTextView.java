/*
 * Text view that draws its text in the bold Roboto font bundled in assets.
 */
package com.lorvaren.toolkit.free.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RobotoBoldTextView extends AppCompatTextView {


    public RobotoBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Set after super applies the XML attributes, so it overrides any typeface given there.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_bold.ttf"));

    }

}
