package app.animation;

/**
 * A width and a height, which need not be equal.
 */
public class Size {
    private final float width;
    private final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Defaults to 1x1.
     */
    public Size() {
        this(1f, 1f);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // Prints as width, "x", height, e.g. "2.0x3.0".
        return getWidth() + "x" + getHeight();
    }
}
