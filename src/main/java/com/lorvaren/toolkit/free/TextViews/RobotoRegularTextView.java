/*
 * Text view that draws its text in the regular Roboto font bundled in assets.
 */
package com.lorvaren.toolkit.free.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RobotoRegularTextView extends AppCompatTextView {


    public RobotoRegularTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Applied after the superclass reads the attributes, so it overrides any typeface from the
        // layout.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_regular.ttf"));
    }

}
