// Stand-in for the old support library's DrawableCompat, which the rating dialog package calls:
// it hands on to androidx's DrawableCompat, as the support library cannot live beside androidx.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {

    public static void setTint(Drawable drawable, int tint) {
        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, tint);
    }
}
