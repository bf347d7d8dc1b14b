package app.annotation;

/** Labels shown on a doc view. */
public class DocLabel {
    /** Listener for the doc view's labels (AnnoView.setOnDocLabelListener). */
    public interface DocLabelListener {
    }
}
