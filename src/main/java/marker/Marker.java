/*
 * Declares an empty final class with no members that cannot be subclassed.
 */
package marker;

public final class Marker {
}
