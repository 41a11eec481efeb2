/*
 * DpadRecyclerView layout-completed listener whose onLayoutCompleted ignores the finished
 * RecyclerView.State and does nothing.
 */
package com.telremex.remotehubtvboxapp.activity

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class CategoriesLayoutListener : DpadRecyclerView.OnLayoutCompletedListener {
    override fun onLayoutCompleted(state: RecyclerView.State) {
    }
}
