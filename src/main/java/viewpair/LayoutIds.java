/*
 * Defines one layout identifier constant, fixed at compile time and inlined.
 */
package viewpair;

public final class LayoutIds {
    public static final int layoutId = 2131558833;
}
