/*
 * Stand-in for Agora's video pre-processing (beautify) plugin. The stand-in engine carries no
 * video, so there is no processing to stop.
 */
package io.agora.videoprp;

public class AgoraYuvEnhancer {

    public void StopPreProcess() {
    }
}
