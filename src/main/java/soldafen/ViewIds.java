/*
 * Holds four view identifier constants in two pairs of consecutive values, all compile-time
 * constants.
 */
package soldafen;

public final class ViewIds {
    public static final int firstViewId  = 2131363027;
    public static final int secondViewId = 2131363028;
    public static final int thirdViewId  = 2131363308;
    public static final int fourthViewId = 2131363309;
}
