package control;

/** Listener for annotations erased by user id (AnnoView.setOnAnnoEraseUserIdListener). */
public interface AnnoEraseUserIdListener {
}
