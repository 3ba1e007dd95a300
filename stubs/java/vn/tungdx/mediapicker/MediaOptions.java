/*
 * Stand-in for the media picker's options. The app always asks for one video, which is all the
 * stand-in picker offers, so the options carry nothing.
 */
package vn.tungdx.mediapicker;

public class MediaOptions {

    public static class Builder {
        /** Picks videos instead of photos (the stand-in picker lists only videos). */
        public Builder selectVideo() {
            return this;
        }

        /** Whether several videos may be picked (the stand-in picker returns one). */
        public Builder canSelectMultiVideo(boolean multiple) {
            return this;
        }

        /** Builds the options. */
        public MediaOptions build() {
            return new MediaOptions();
        }
    }
}
