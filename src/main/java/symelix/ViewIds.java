/*
 * Holds four view identifier constants; only the first two have consecutive values.
 */
package symelix;

public final class ViewIds {
    public static final int firstViewId = 2131362150;
    public static final int secondViewId = 2131362151;
    public static final int thirdViewId = 2131362934;
    public static final int fourthViewId = 2131363380;
}
