package app.layout;

/**
 * Extra horizontal space, in pixels, taken by the screen layout (e.g. a side panel) that hint
 * positions must account for.
 */
public interface LayoutInfo {
    int getOffset();
}
