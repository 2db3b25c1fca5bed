/*
 * Groups two view identifier constants with distinct values, both inlined into referencing code.
 */
package quarito;

public final class ViewIds {
    public static final int firstViewId = 2131362460;
    public static final int secondViewId = 2131362718;
}
