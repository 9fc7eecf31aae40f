// Stand-in for the old support library's AppCompatDialog, which the rating dialog package is built
// on: it hands on to androidx's AppCompatDialog, as the support library cannot live beside androidx.
package android.support.v7.app;

import android.content.Context;

public class AppCompatDialog extends androidx.appcompat.app.AppCompatDialog {

    /**
     * Only the single-argument constructor exists here, unlike the support library's
     * AppCompatDialog, which also takes a theme or a cancel listener.
     */
    public AppCompatDialog(Context context) {
        super(context);
    }
}
