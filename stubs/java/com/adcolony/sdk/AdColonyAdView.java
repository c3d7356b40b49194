/* Stand-in for the AdColony ad SDK: a banner, shown as a plain solid placeholder of its size. */
package com.adcolony.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdColonyAdView extends View {
    AdColonyAdView(Context context, AdColonyAdSize size) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.width * density),
                Math.round(size.height * density)));
        // Plain grey; the SDK's view renders the ad itself.
        setBackgroundColor(Color.LTGRAY);
    }
}
