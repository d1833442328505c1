package com.mm.params;

/**
 * A width and a height, one video size of a resolution row.
 */
public class ParamGroup {
    private int width;
    private int height;

    public ParamGroup(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean matches(int width, int height) {
        return this.width == width && this.height == height;
    }
}
