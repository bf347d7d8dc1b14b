/*
 * Declares an empty class with no fields or methods.
 */
package app.picker;

public class PickerStub {

}
