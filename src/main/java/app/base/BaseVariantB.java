/*
 * Concrete subclass of AbstractBase that adds no fields or methods.
 */
package app.base;

public class BaseVariantB extends AbstractBase {
}
