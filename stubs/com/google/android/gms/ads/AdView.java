/*
 * Stand-in for the ad network's banner view, which is not rebuilt here: a plain View that shows
 * nothing, with only the constructor that MainActivity calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Unlike the real AdView, this one loads and shows no ad.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
