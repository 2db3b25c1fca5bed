/*
 * Holds this package's single layout identifier, so editing it requires recompiling all users.
 */
package renvora;

public final class LayoutIds {
    public static final int layoutId = 2131558820;
}
