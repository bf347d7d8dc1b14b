package control;

/** A setting handed to the annotation view (AnnoView.set...); its values are the view's own. */
public enum AnnoMakeType {
}
