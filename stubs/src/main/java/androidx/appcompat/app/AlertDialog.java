/*
 * Stand-in for androidx.appcompat's AlertDialog, which is served only as an AAR:
 * its Builder builds and shows a framework alert dialog.
 */
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
