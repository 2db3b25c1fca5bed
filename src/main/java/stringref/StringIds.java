/*
 * Holds one string identifier constant, which is an int rather than the text itself.
 */
package stringref;

public final class StringIds {
    public static final int stringId = 2131951686;
}
