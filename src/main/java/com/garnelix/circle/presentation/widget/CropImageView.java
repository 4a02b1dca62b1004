/*
 * An image view that shows one region of its drawable, placed by percentage resources and scaled
 * to fill the view. On each measure with a positive height, it builds a matrix that maps that crop
 * rectangle onto the padded view area and switches to MATRIX scaling. When no matrix can be built,
 * it falls back to CENTER_CROP.
 */
package com.garnelix.circle.presentation.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garnelix.circle.R;

import logging.Logger2;

public class CropImageView extends AppCompatImageView {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The crop width is a share of the drawable width, and the crop height follows from the view's
     * aspect ratio. A drawable 1000 px wide, a share of 0.5 and a 2:1 view give a 500 x 250 crop.
     * Returns null when there is no drawable, when the crop is wider than the drawable, or when
     * any size is zero.
     */
    private Matrix computeCropMatrix() {
        Matrix m = getImageMatrix();

        int drawWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int drawHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        float targetAspect = drawWidth / (float) drawHeight;

        if (getDrawable() != null) {
            int dwidth = getDrawable().getIntrinsicWidth();
            int dheight = getDrawable().getIntrinsicHeight();

            int hOffset = percentOfDimension(dwidth, R.dimen.landing_bg_h_offset_percent);
            int vOffset = percentOfDimension(dheight, R.dimen.landing_bg_v_offset_percent);

            //compute crop rect width
            int cropWidth = percentOfDimension(dwidth, R.dimen.landing_bg_width_percent);
            int cropHeight = (int) (cropWidth / targetAspect);

            //add checks to adjust calculations if needed
            if (cropWidth > dwidth) {
                String logMsg = "Width too big: " + cropWidth +
                    ", but drawable: " + dwidth + "x" + dheight;
                Logger2.tag(getClass().getSimpleName()).log(logMsg);
                return null;
            }
            // A crop taller than the drawable is clamped to the full height, and its width is
            // recomputed from the aspect ratio.
            if (cropHeight > dheight) {
                //adjust height first
                cropHeight = dheight;
                cropWidth = (int) (targetAspect * cropHeight);
            }
            if (dheight == 0 || dwidth == 0 || cropWidth == 0 || cropHeight == 0) {
                String logMsg = "Dimensions invalid: " + dwidth + "x" + dheight + "x" + cropWidth + "x" + cropHeight;
                Logger2.tag(getClass().getSimpleName()).log(logMsg);
                return null;
            }

            //compute border dimensions
            int topOffset = dheight - cropHeight - vOffset;

            //if the crop rect runs past the bottom, shift it up
            if (topOffset < 0) {
                // Moves the crop up so its bottom meets the drawable's bottom. With a height of
                // 600, a crop of 250 and an offset of 400, the top offset is -50, so the crop
                // starts at 350.
                vOffset += topOffset;
            }

            int leftOffset = dwidth - cropWidth - hOffset;

            //if the crop rect runs past the right edge, shift it left
            if (leftOffset < 0) {
                hOffset += leftOffset;
            }

            RectF cropRect = new RectF(hOffset, vOffset, cropWidth + hOffset, cropHeight + vOffset);
            RectF viewRect = new RectF(0, 0, drawWidth, drawHeight);

            // FILL scales each axis separately so the crop covers the view exactly.
            m.setRectToRect(cropRect, viewRect, Matrix.ScaleToFit.FILL);

            return m;
        }

        return null;
    }

    /**
     * Reads the resource as a raw float, multiplies it by the dimension and truncates, so 0.25 of
     * 1000 gives 250.
     */
    protected int percentOfDimension(int dimensionValue, int dimensionId) {
        TypedValue outValLandingHOffset = new TypedValue();
        getResources().getValue(dimensionId, outValLandingHOffset, true);
        return (int) (outValLandingHOffset.getFloat() * dimensionValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A zero-height pass is skipped, because the aspect ratio needs a height.
        if (getMeasuredHeight() > 0) {
            Matrix m = computeCropMatrix();
            if (m != null) {
                setScaleType(ImageView.ScaleType.MATRIX);
                setImageMatrix(m);
            } else {
                setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

}
