/*
 * Holds two view identifier constants, both inlined into code that references them.
 */
package viewpair;

public final class ViewIds {
    public static final int firstViewId = 2131362098;
    public static final int secondViewId = 2131362899;
}
