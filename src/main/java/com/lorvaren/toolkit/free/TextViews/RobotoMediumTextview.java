/*
 * Text view that draws its text in the medium-weight Roboto font bundled in assets.
 */
package com.lorvaren.toolkit.free.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RobotoMediumTextview extends AppCompatTextView {


    public RobotoMediumTextview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A new Typeface is created from assets for every instance.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_medium.ttf"));
    }

}
