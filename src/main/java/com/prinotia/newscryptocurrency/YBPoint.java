package com.prinotia.newscryptocurrency;

public class YBPoint {
    private final float x;
    private final float y;

    public YBPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** The sum of the two points, as a new point. */
    public YBPoint addPoint(YBPoint other) {
        return new YBPoint(x + other.x, y + other.y);
    }
}
