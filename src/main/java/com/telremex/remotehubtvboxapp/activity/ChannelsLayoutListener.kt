/*
 * DpadRecyclerView layout-completed listener with an empty callback body, so finished layouts
 * trigger nothing.
 */
package com.telremex.remotehubtvboxapp.activity

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class ChannelsLayoutListener : DpadRecyclerView.OnLayoutCompletedListener {
  override fun onLayoutCompleted(state: RecyclerView.State) {}
}
