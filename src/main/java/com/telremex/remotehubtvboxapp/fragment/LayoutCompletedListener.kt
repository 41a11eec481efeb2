/*
 * Registers a DpadRecyclerView layout-completed callback that takes no action when layout
 * finishes.
 */
package com.telremex.remotehubtvboxapp.fragment

import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class LayoutCompletedListener : DpadRecyclerView.OnLayoutCompletedListener {
    override fun onLayoutCompleted(state: RecyclerView.State) {
    }
}
