/*
 * Replacement for the Toasty library: the typed toasts (info, success, warning, error) are shown as
 * plain Android toasts with the given text; the type icon is left out.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    /**
     * All four types end here as the same untinted toast, with withIcon ignored; the Toasty
     * library tints each type with its own colour.
     */
    private static Toast make(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast info(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, text, duration);
    }

    public static Toast info(Context context, int textRes, int duration, boolean withIcon) {
        return info(context, context.getString(textRes), duration, withIcon);
    }

    public static Toast success(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, text, duration);
    }

    public static Toast success(Context context, int textRes, int duration, boolean withIcon) {
        return success(context, context.getString(textRes), duration, withIcon);
    }

    public static Toast warning(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, text, duration);
    }

    public static Toast warning(Context context, int textRes, int duration, boolean withIcon) {
        return warning(context, context.getString(textRes), duration, withIcon);
    }

    public static Toast error(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, text, duration);
    }

    public static Toast error(Context context, int textRes, int duration, boolean withIcon) {
        return error(context, context.getString(textRes), duration, withIcon);
    }
}
