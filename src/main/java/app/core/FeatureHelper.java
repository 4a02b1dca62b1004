package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import logging.Logger2;

/**
 * Builds frame animations from drawable resources.
 */
public class FeatureHelper {

    /**
     * Each frame is decoded at 1/sampleSize of its size and shown for frameDuration ms, the last
     * one for lastFrameDuration ms. Returns null when a frame cannot be decoded, for example when
     * memory runs out; the frames decoded so far are recycled then.
     */
    public AnimationDrawable createAnimation(Resources resources, int[] frames, int sampleSize, int lastFrameDuration, int frameDuration) {
        AnimationDrawable animation = new AnimationDrawable();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            for (int i = 0; i < frames.length; i++) {
                Bitmap bitmap = BitmapFactory.decodeResource(resources, frames[i], options);
                if (bitmap == null) {
                    recycle(animation);
                    return null;
                }
                int duration = i == frames.length - 1 ? lastFrameDuration : frameDuration;
                animation.addFrame(new BitmapDrawable(resources, bitmap), duration);
            }
        } catch (OutOfMemoryError | Resources.NotFoundException e) {
            Logger2.tag("FeatureHelper").logException(e);
            recycle(animation);
            return null;
        }
        return animation.getNumberOfFrames() > 0 ? animation : null;
    }

    private static void recycle(AnimationDrawable animation) {
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            if (animation.getFrame(i) instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) animation.getFrame(i)).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }
}
