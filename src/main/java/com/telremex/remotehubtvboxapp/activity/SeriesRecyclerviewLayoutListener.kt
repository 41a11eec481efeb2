package com.telremex.remotehubtvboxapp.activity

import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class SeriesRecyclerviewLayoutListener : DpadRecyclerView.d_2 {
  /**
   * Does nothing when layout completes; the state argument is ignored.
   */
  override fun onLayoutCompleted(state: RecyclerView.C_2) {
    // No-op
  }
}
