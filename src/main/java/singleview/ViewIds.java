/*
 * Defines one view identifier constant, inlined into every class that reads it.
 */
package singleview;

public final class ViewIds {
    public static final int viewId = 2131362822;
}
