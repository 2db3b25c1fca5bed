/*
 * Holds one compile-time int constant, which javac inlines wherever it is referenced.
 */
package bellaria;

public final class ViewIds {
    public static final int viewId = 2131363373;
}
