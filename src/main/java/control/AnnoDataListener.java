package control;

/** Listener for the annotation data a doc view produces (AnnoView.setOnAnnoDataListener). */
public interface AnnoDataListener {
}
