package com.telremex.remotehubtvboxapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telremex.remotehubtvboxapp.R

/** Settings' side panel while the "Add / edit categories" tile has focus: what that screen does. */
class AddEditCategoriesFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setText(R.string.add_edit_categories_info)
            setPadding(32, 32, 32, 32)
        }
}
