/*
 * Stand-in for the media picker's options: photos or videos, one or several.
 */
package vn.tungdx.mediapicker;

import java.io.Serializable;

public class MediaOptions implements Serializable {
    public final boolean video;
    public final boolean multiple;

    MediaOptions(boolean video, boolean multiple) {
        this.video = video;
        this.multiple = multiple;
    }

    public static class Builder {
        private boolean video;
        private boolean multiple;

        /** Picks videos instead of photos. */
        public Builder b() {
            video = true;
            return this;
        }

        /** Whether several videos may be picked. */
        public Builder a(boolean multiple) {
            this.multiple = multiple;
            return this;
        }

        /** Builds the options. */
        public MediaOptions a() {
            return new MediaOptions(video, multiple);
        }
    }
}
