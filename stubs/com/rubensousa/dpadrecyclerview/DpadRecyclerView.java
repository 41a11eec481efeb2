/*
 * Stand-in for DpadRecyclerView (com.rubensousa.dpadrecyclerview), which the package registry
 * does not serve: a RecyclerView for D-pad navigation with only the members, nested types and XML
 * attributes the app uses. It lays its items out in a list (or a grid with app:spanCount) along
 * android:orientation, keeps the focused item at its parent alignment, and can keep focus from
 * leaving through either end.
 */
package com.rubensousa.dpadrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telremex.remotehubtvboxapp.R;

import java.util.ArrayList;
import java.util.List;

public class DpadRecyclerView extends RecyclerView {
    private final List<OnLayoutCompletedListener> layoutCompletedListeners = new ArrayList<>();
    private SmoothScrollByBehavior smoothScrollByBehavior;
    private ExtraLayoutSpaceStrategy extraLayoutSpaceStrategy;
    private ParentAlignment parentAlignment;
    private boolean smoothAlignment;
    private boolean focusOutFront = true;
    private boolean focusOutBack = true;
    private final int orientation;

    public DpadRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DpadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DpadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DpadRecyclerView);
        orientation = a.getInt(R.styleable.DpadRecyclerView_android_orientation, RecyclerView.VERTICAL);
        int spanCount = Math.max(1, a.getInt(R.styleable.DpadRecyclerView_spanCount, 1));
        a.recycle();
        // Items are laid out by a plain GridLayoutManager, unlike the library, which uses its own
        // layout manager to do alignment and focus handling.
        setLayoutManager(new GridLayoutManager(context, spanCount, orientation, false) {
            @Override
            protected void calculateExtraLayoutSpace(@NonNull State state, @NonNull int[] extraLayoutSpace) {
                if (extraLayoutSpaceStrategy == null) {
                    super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                } else {
                    extraLayoutSpace[0] = extraLayoutSpaceStrategy.calculateStartExtraLayoutSpace(state);
                    extraLayoutSpace[1] = extraLayoutSpaceStrategy.calculateEndExtraLayoutSpace(state);
                }
            }

            @Override
            public void onLayoutCompleted(State state) {
                super.onLayoutCompleted(state);
                for (OnLayoutCompletedListener listener : new ArrayList<>(layoutCompletedListeners)) {
                    listener.onLayoutCompleted(state);
                }
            }
        });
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

    public void addOnLayoutCompletedListener(@NonNull OnLayoutCompletedListener listener) {
        layoutCompletedListeners.add(listener);
    }

    public void removeOnLayoutCompletedListener(@NonNull OnLayoutCompletedListener listener) {
        layoutCompletedListeners.remove(listener);
    }

    public void setSmoothScrollBehavior(@Nullable SmoothScrollByBehavior behavior) {
        smoothScrollByBehavior = behavior;
    }

    public void setExtraLayoutSpaceStrategy(@Nullable ExtraLayoutSpaceStrategy strategy) {
        extraLayoutSpaceStrategy = strategy;
        requestLayout();
    }

    /** Where the focused item is kept: its start at offset plus fraction of this view's size. */
    public void setParentAlignment(@NonNull ParentAlignment alignment, boolean smooth) {
        parentAlignment = alignment;
        smoothAlignment = smooth;
    }

    /** Whether focus may leave this view through its start (front) or its end (back). */
    public void setFocusOutAllowed(boolean throughFront, boolean throughBack) {
        focusOutFront = throughFront;
        focusOutBack = throughBack;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        if (smoothScrollByBehavior == null) {
            super.smoothScrollBy(dx, dy);
        } else {
            super.smoothScrollBy(dx, dy, smoothScrollByBehavior.configSmoothScrollByInterpolator(dx, dy),
                    smoothScrollByBehavior.configSmoothScrollByDuration(dx, dy));
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (parentAlignment == null || child == null) {
            return;
        }
        boolean horizontal = orientation == RecyclerView.HORIZONTAL;
        int size = horizontal ? getWidth() : getHeight();
        int keyline = parentAlignment.getOffset()
                + (parentAlignment.isFractionEnabled() ? Math.round(parentAlignment.getFraction() * size) : 0);
        // The child's own top or left edge is what is brought to the keyline, so the library's
        // child alignment is not modelled here.
        int delta = (horizontal ? child.getLeft() : child.getTop()) - keyline;
        // Only the MIN edge is handled: scrolling back is dropped when the view is already at its
        // start. The preferKeylineOverEdge argument given to ParentAlignment has no effect in this
        // stub.
        if (parentAlignment.getEdge() == ParentAlignment.Edge.MIN && delta < 0 && !canScroll(horizontal, -1)) {
            delta = 0;
        }
        if (delta != 0) {
            int dx = horizontal ? delta : 0;
            int dy = horizontal ? 0 : delta;
            if (smoothAlignment) {
                smoothScrollBy(dx, dy);
            } else {
                scrollBy(dx, dy);
            }
        }
    }

    private boolean canScroll(boolean horizontal, int direction) {
        return horizontal ? canScrollHorizontally(direction) : canScrollVertically(direction);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        boolean leaves = next == null || !isDescendant(next);
        if (leaves) {
            boolean horizontal = orientation == RecyclerView.HORIZONTAL;
            boolean toFront = direction == (horizontal ? View.FOCUS_LEFT : View.FOCUS_UP);
            boolean toBack = direction == (horizontal ? View.FOCUS_RIGHT : View.FOCUS_DOWN);
            if ((toFront && !focusOutFront) || (toBack && !focusOutBack)) {
                return focused;
            }
        }
        return next;
    }

    private boolean isDescendant(View view) {
        for (android.view.ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }
}
