// Stand-in for the expandable layout library (com.github.aakira.expandablelayout), which no registry
// serves: interpolators picked by number (0 accelerate-decelerate; 8 and any other linear).
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {
    public static TimeInterpolator createInterpolator(int interpolatorType) {
        if (interpolatorType == 0)
            return new AccelerateDecelerateInterpolator();
        return new LinearInterpolator();
    }
}
