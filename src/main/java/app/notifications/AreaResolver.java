package app.notifications;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import java.net.URLConnection;

import app.media.SnapshotLoader;

public class AreaResolver {

    /**
     * Fractions of the image size; for 1280x720 faceArea scales to (460,180,820,540), a 360x360
     * square.
     */
    public final RectF faceArea = new RectF(0.359375f, 0.25f, 0.640625f, 0.75f);
    public final RectF fullArea = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    /**
     * Parse rect area from string with format "{x,y,width,height}"
     * where x,y topled coordinates
     * x,y,width,height in pixels
     * Return null if rect can't be parsed
     */
    private Rect parseRect(String rectStr) {
        // Example: "{10,20,100,50}" gives Rect(10,20,110,70); fields after the fourth are ignored
        // and spaces are trimmed.
        if (rectStr == null || rectStr.isEmpty()) return null;

        try {
            String v = rectStr.replace("{", "").replace("}", "");
            String coordinates[] = v.split(",");
            int x = Integer.valueOf(coordinates[0].trim());
            int y = Integer.valueOf(coordinates[1].trim());
            int w = Integer.valueOf(coordinates[2].trim());
            int h = Integer.valueOf(coordinates[3].trim());
            return new Rect(x, y, x + w, y + h);
        }
        catch (NumberFormatException | ArrayIndexOutOfBoundsException ffee) {
            //this can happen on crap input like '{1,2,2,'
            return null;
        }
    }

    /**
     * Matches "{-1,-1,0,0}", which means no highlight and asks for the default area.
     */
    private boolean isDefaultRect(Rect r) {
        return -1 == r.left && -1 == r.top && ( (r.width() == 0) && (r.height() == 0) );
    }

    /**
     * Try to parse Rect area and transform to aspect ratio
     * Set up default area if can't parse or rect is invalid
     */
    private Rect getAreaFromRect(String rectStr, int width, int height) {
        ke.a_2.e(getClass().getSimpleName()).i("transformRectFromSquare %s", rectStr);
        Rect r = parseRect(rectStr);
        // A default-marker value here also falls back to the full frame.
        if (r == null || isDefaultRect(r) || !isValid(r)) {
            ke.a_2.e(getClass().getSimpleName()).i("transformRectFromSquare, get default rect");
            r = scaleRect(fullArea, width, height);
        } else {
            r = cropToAspect(r, width, height);
        }

        return r;
    }

    /**
     * Try to parse Rect area and transform to square
     * Set up default area if can't parse or rect is invalid
     */
    private Rect getSquareFromRect(String rectStr, int width, int height) {
        ke.a_2.e(getClass().getSimpleName()).i("transformSquareFromRect %s", rectStr);
        Rect r = parseRect(rectStr);
        // A default-marker value here also falls back to the face area.
        if (r == null || isDefaultRect(r) || !isValid(r)) {
            ke.a_2.e(getClass().getSimpleName()).i("transformSquareFromRect, get default square");
            r = scaleRect(faceArea, width, height);
        } else {
            r = toSquare(r);
        }

        return r;
    }

    /**
     * Validate and compute snapshot area from headers
     * * return default snapshot area if can't get area
     */
    public Rect getArea(SnapshotLoader.CropShape cropShape, String squareStr, String rectStr, int width, int height) {
        Rect r;
        // The default-marker check must come before isValid, since the marker has negative
        // coordinates and would otherwise be taken as invalid and sent to the other header.
        switch (cropShape) {
            case Square:
                ke.a_2.e(getClass().getSimpleName()).i("getAreaBy_Square SquareHeaderKey %s", squareStr);
                r = parseRect(squareStr);

                // For Square, the order is: marker to face area, then an invalid value to the rect
                // header made square, then face area.
                if (r != null && isDefaultRect(r)) {
                    ke.a_2.e(getClass().getSimpleName()).i("getAreaBy_Square, get default for free plan");
                    r = scaleRect(faceArea, width, height);
                } else if ( r == null || !isValid(r)){
                    ke.a_2.e(getClass().getSimpleName()).i("getAreaBy_Square, area is not valid: %s", squareStr);
                    r = getSquareFromRect(rectStr, width, height);
                }

                break;
            case Rect:
                ke.a_2.e(getClass().getSimpleName()).i("getAreaBy_Rect RectHeaderKey %s", rectStr);
                r = parseRect(rectStr);

                // For Rect, the order is: marker to full frame, then an invalid value to the
                // square header cropped to aspect, then full frame.
                if (r != null && isDefaultRect(r)) {
                    ke.a_2.e(getClass().getSimpleName()).i("getRectAreaIfValid, get default for free plan");
                    r = scaleRect(fullArea, width, height);
                } else if ( r == null || !isValid(r)){
                    ke.a_2.e(getClass().getSimpleName()).i("getAreaBy_Rect, area is not valid: %s", rectStr);
                    r = getAreaFromRect(squareStr, width, height);
                }

                break;
            default:
                r = scaleRect(fullArea, width, height);
        }

        return r;
    }

    /**
     * A missing header reads as null, which parseRect treats as unparseable, so the fallback chain
     * applies.
     */
    public Rect getAreaFromHeaders(SnapshotLoader.CropShape cropShape, URLConnection connection, int width, int height) {
        String squareHeader = connection.getHeaderField("X-Logi-Highlight-Square");
        String rectHeader = connection.getHeaderField("X-Logi-Highlight-Rect");
        return getArea(cropShape, squareHeader, rectHeader, width, height);
    }

    /**
     * Apply center crop to get image aspect ratio
     */
    public Rect cropToAspect(Rect r, int width, int height) {
        // Keeps left and right and sets a centred height of width divided by aspect. Example:
        // 400x400 at (0,0) with a 1600x900 image gives h=225, top=87 after truncating 87.5,
        // bottom=312.
        float aspect = (float)width/(float)height;
        float h = r.width() / aspect;
        //TODO check rect out bounds
        int top = (int)(r.top + (r.width() - h)/2);
        int bottom = (int)(top + h);
        return new Rect(r.left, top, r.right, bottom);
    }

    /**
     * Apply center crop to get square
     */
    public Rect toSquare(Rect r) {
        // The side is the shorter edge, centred on the longer one; odd differences truncate.
        // Example: 100x60 gives diff=20, so left+20 to left+80.
        int diff = (r.width() - r.height()) / 2;
        if (diff >= 0) {
            return new Rect(r.left + diff, r.top, r.left + diff + r.height(), r.bottom);
        } else {
            return new Rect(r.left, r.top + Math.abs(diff), r.right, r.top + Math.abs(diff) + r.width());
        }
    }

    /**
     * Return true if rect is inside image bounds
      * @param b Bitmap to crop
     * @param r Rect with pixels coordinates
     * @return true if Rect r fits image bounds
     */
    public boolean isInside(Bitmap b, Rect r) {
        // Containment counts touching edges, so a rect equal to the image bounds fits.
        Rect boundaries = new Rect(0, 0, b.getWidth(), b.getHeight());
        return boundaries.contains(r);
    }

    /**
     * Scale rect to the supplied image width and height
     * @param rectF RectF to scale
     * @param width int with image width
     * @param height int with image height
     * @return Rect with pixel coordinates for rectF
     */
    public Rect scaleRect(RectF rectF, int width, int height) {
        float right = rectF.right;
        float bottom = rectF.bottom;
        float left = rectF.left;
        float top = rectF.top;
        // Each edge is truncated toward zero after scaling, not rounded.
        return new Rect((int)(left * width), (int)(top * height), (int)(right * width), (int) (bottom * height));
    }

    /**
     * Checks only a non-negative origin and a positive size, not the image bounds.
     */
    private boolean isValid(Rect r) {
        return r.left >= 0 && r.top >= 0 && r.width() > 0 && r.height() > 0;
    }
}
