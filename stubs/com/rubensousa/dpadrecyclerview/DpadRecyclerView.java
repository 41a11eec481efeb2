/*
 * Stand-in for DpadRecyclerView (com.rubensousa.dpadrecyclerview), which the package registry
 * does not serve: a RecyclerView with only the members and nested types the app uses.
 */
package com.rubensousa.dpadrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class DpadRecyclerView extends RecyclerView {

    public DpadRecyclerView(@NonNull Context context) {
        super(context);
    }

    public DpadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DpadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Told each time a layout pass has finished. */
    public interface OnLayoutCompletedListener {
        void onLayoutCompleted(@NonNull RecyclerView.State state);
    }

    /** Gives the duration and interpolator of a smooth scroll by (dx, dy). */
    public interface SmoothScrollByBehavior {
        int configSmoothScrollByDuration(int dx, int dy);

        @Nullable
        Interpolator configSmoothScrollByInterpolator(int dx, int dy);
    }
}
