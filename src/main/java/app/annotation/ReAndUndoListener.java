package app.annotation;

/** Listener for changes of the doc view's redo and undo stacks (AnnoView.setOnReAndUndoListener). */
public interface ReAndUndoListener {
}
