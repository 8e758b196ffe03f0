// Stand-in for material-dialogs' MaterialDialog (com.afollestad.material-dialogs): the served
// release with this API needs the Android support libraries, which are not served, so it cannot
// compile here. A plain Dialog built by its Builder.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;

public class MaterialDialog extends Dialog {
    protected MaterialDialog(Builder builder) {
        super(builder.context);
    }

    public static class Builder {
        protected final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Empty here; the library's build() lays out what the Builder was given.
         */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
