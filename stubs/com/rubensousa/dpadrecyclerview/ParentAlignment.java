/*
 * Stand-in for DpadRecyclerView's ParentAlignment (see DpadRecyclerView): where in its parent the
 * focused item is kept.
 */
package com.rubensousa.dpadrecyclerview;

public final class ParentAlignment {
    /** MIN: the first items are not moved past the view's start. */
    public enum Edge { MIN }

    private final Edge edge;
    private final int offset;
    private final float fraction;
    private final boolean fractionEnabled;

    public ParentAlignment(Edge edge, int offset, float fraction, boolean isFractionEnabled,
                           boolean preferKeylineOverEdge) {
        this.edge = edge;
        this.offset = offset;
        this.fraction = fraction;
        this.fractionEnabled = isFractionEnabled;
    }

    Edge getEdge() {
        return edge;
    }

    int getOffset() {
        return offset;
    }

    float getFraction() {
        return fraction;
    }

    boolean isFractionEnabled() {
        return fractionEnabled;
    }
}
