/*
 * Provides one layout identifier constant, whose value is copied into callers at compile time.
 */
package quarito;

public final class LayoutIds {
    public static final int layoutId = 2131558759;
}
