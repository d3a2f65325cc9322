package com.evlevan.common.djmix;

/**
 * The app's session with the remote mix service. The application starts it once.
 */
public final class DjMixSession {

    private static DjMixSession sInstance;

    private final RemoteMedia mRemoteMedia = new RemoteMedia();

    public static void start() {
        sInstance = new DjMixSession();
    }

    /**
     * Null until the application has started the session.
     */
    public static DjMixSession getInstance() {
        return sInstance;
    }

    public RemoteMedia remoteMedia() {
        return mRemoteMedia;
    }
}
