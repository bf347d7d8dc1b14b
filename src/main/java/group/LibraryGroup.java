package group;

import annotation.LibraryPrefix;

/**
 * Marker interface carrying only its prefix annotation.
 */
@LibraryPrefix(LibraryPrefix.Kind.LIBRARY_GROUP_PREFIX)
public interface LibraryGroup {
    // This is a marker type.
}
