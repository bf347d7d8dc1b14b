/*
 * Callbacks for vote status, a posted result URL, and vote start and update messages, with two
 * status constants and a set of request error codes.
 */
package vote;

public interface VoteListener {
    public static final int STATUS_CLOSED = 2;
    public static final int STATUS_OPEN = 1;

    /**
     * Each value equals the HTTP 4xx status code of the same name.
     */
    public interface ErrorCodes {
        public static final int ERROR_BAD_REQUEST = 400;
        public static final int ERROR_FORBIDDEN = 403;
        public static final int ERROR_METHOD_NOT_ALLOWED = 405;
        public static final int ERROR_NOT_ACCEPTABLE = 406;
        public static final int ERROR_NOT_FOUND = 404;
        public static final int ERROR_PAYMENT_REQUIRED = 402;
        public static final int ERROR_PROXY_AUTH_REQUIRED = 407;
        public static final int ERROR_UNAUTHORIZED = 401;
    }

    void onStatus(int status);

    void onVotePostUrl(String url, long optUser);

    void onVoteStart(VoteMessage voteMessage);

    void onVoteUpdate(VoteMessage voteMessage);
}
