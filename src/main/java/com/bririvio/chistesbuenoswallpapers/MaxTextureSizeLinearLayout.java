/*
 * On its first draw, this layout records the canvas's maximum bitmap width and height into
 * TextureLimits when hardware acceleration is on, then turns its own drawing off.
 */
package com.bririvio.chistesbuenoswallpapers;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        // LinearLayout skips onDraw by default, so drawing must be enabled for the texture check
        // to run.
        setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        setWillNotDraw(false);
	}

    /**
     * On draw checks the maximum texture size.
     *
     * @see android.view.View#onDraw(Canvas)
     */
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && canvas.isHardwareAccelerated()) {
        	TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
        	TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }

        // Turned off after the first draw, whether or not values were recorded, so the check runs
        // once.
        setWillNotDraw(true);
    }
}
