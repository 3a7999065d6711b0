// Stand-in for the Google+ PlusOneButton (Play services; Google+ is shut down): a plain empty view.
package com.google.android.gms.plus;

import android.content.Context;
import android.widget.FrameLayout;

public final class PlusOneButton extends FrameLayout {
    public PlusOneButton(Context context) {
        super(context);
    }

    public void setAnnotation(int annotation) {
    }

    public void setSize(int size) {
    }

    public void initialize(String url, int activityRequestCode) {
    }
}
