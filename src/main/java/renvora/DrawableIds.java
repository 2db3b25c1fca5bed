/*
 * Exposes one drawable identifier as a constant int, fixed at compile time.
 */
package renvora;

public final class DrawableIds {
    public static final int drawableId = 2131231219;
}
