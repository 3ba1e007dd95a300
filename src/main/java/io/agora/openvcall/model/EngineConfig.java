package io.agora.openvcall.model;

/**
 * The call's engine settings shared by WorkerThread and the screens: the own uid in the channel
 * and the channel joined (null when none).
 */
public class EngineConfig {
    public int mUid;
    public String mChannel;
}
