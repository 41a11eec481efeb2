/*
 * Listens for DpadRecyclerView layout completion but does nothing, so attaching it has no effect.
 */
package com.telremex.remotehubtvboxapp.activity

import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class RelatedChannelsLayoutListener : DpadRecyclerView.OnLayoutCompletedListener {
  override fun onLayoutCompleted(state: RecyclerView.State) {
    // No-op
  }
}
