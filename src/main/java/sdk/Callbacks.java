package sdk;

/** Roles shared by the engine's callbacks. */
public class Callbacks {
    /** A callback that is told error codes. */
    public interface ErrorCode {
    }
}
