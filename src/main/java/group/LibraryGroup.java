package group;

import androidx.annotation.RestrictTo;

/**
 * Marker interface carrying only its prefix annotation.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface LibraryGroup {
    // This is a marker type.
}
