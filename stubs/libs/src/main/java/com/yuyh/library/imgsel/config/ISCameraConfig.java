/* Replacement for ImageSelector's camera configuration (see ISNav.toCameraActivity). */
package com.yuyh.library.imgsel.config;

public class ISCameraConfig {
    /**
     * Never read here, so nothing is cropped, unlike the library.
     */
    public boolean needCrop;

    public static class Builder {
        private final ISCameraConfig c = new ISCameraConfig();

        public Builder needCrop(boolean v) { c.needCrop = v; return this; }

        public ISCameraConfig build() { return c; }
    }
}
