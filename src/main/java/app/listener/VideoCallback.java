package app.listener;

/** Receives the room's decoded audio. */
public interface VideoCallback {
    /**
     * pcm holds the samples; sampleRate and channels tell how to read them.
     */
    void onAudioData(byte[] pcm, int sampleRate, int channels);
}
