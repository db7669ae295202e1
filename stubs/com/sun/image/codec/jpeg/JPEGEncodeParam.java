// Stand-in for the removed JDK JPEG codec: encoding settings (only the quality is kept).
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
    private float quality = 0.75f;

    JPEGEncodeParam() {
    }

    /** Sets the compression quality, 0 (smallest) to 1 (best). Baseline tables are always used. */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = Math.max(0f, Math.min(1f, quality));
    }

    float getQuality() {
        return quality;
    }
}
