package com.prirerix.pudding.frame.data;

/**
 * A frame drawn behind the text of a page, as compose/frames.json holds it: its image, the scale
 * of its preview, and the insets (dp) that the text keeps from the page's edges.
 */
public class FrameStyle {

    public static class Bounds {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    String id;
    String image;
    float scale;
    Bounds bounds = new Bounds();

    public float getScale() {
        return scale;
    }

    public Bounds getBounds() {
        return bounds;
    }
}
