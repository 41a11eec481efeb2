package com.telremex.remotehubtvboxapp.activity

import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadRecyclerView

/**Layout-completed listener used by the one-time recycler view setup; takes no action**/
class OneTimeLayoutCompletedListener : DpadRecyclerView.OnLayoutCompletedListener {
        /**
         * The layout state is ignored.
         */
        override fun onLayoutCompleted(state: RecyclerView.State) {}
    }
