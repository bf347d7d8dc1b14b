package callback;

/** The outcome of a page request to the VOD engine: 0 when it was accepted. */
public interface RequestCallback {
    /**
     * Any code other than 0 means the engine refused the request.
     */
    void onResult(int code);
}
