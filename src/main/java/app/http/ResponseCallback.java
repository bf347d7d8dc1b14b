package app.http;

/** The body of an HTTP request's answer, or its error code. */
public interface ResponseCallback {
    void onResponse(String body);

    /**
     * code is HttpAction's error code, or RoomJoiner's own ERR_BAD_ANSWER.
     */
    void onError(int code, String msg);
}
