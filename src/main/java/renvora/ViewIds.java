/*
 * Pairs two view identifiers whose values differ by two; both are compile-time constants.
 */
package renvora;

public final class ViewIds {
    public static final int firstViewId = 2131363281;
    public static final int secondViewId = 2131363283;
}
