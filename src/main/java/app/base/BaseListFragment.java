package app.base;

/** Marker type of the app.base classes. */
public interface BaseListFragment {
}
