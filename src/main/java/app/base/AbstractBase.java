/*
 * Abstract class with no members that implements BaseListFragment, so each subclass inherits that
 * contract.
 */
package app.base;

public abstract class AbstractBase implements BaseListFragment {
}
