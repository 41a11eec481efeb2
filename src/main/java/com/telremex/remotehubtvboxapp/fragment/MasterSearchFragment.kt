/*
 * Searches live channels, movies, series and programme listings for one typed query and shows each
 * kind of result in its own horizontal row. The keyboard's search action calls search. For a
 * non-empty query, search empties the four result lists on an IO thread and passes this fragment
 * to three search helpers. Then, on the main thread, it gives each row a fresh ResultsAdapter
 * built from the names or titles left in the lists. The binding exists only between onCreateView
 * and onDestroyView, so later work checks it before touching views.
 */
package com.telremex.remotehubtvboxapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telremex.remotehubtvboxapp.databinding.FragmentMasterSearchBinding
import com.telremex.remotehubtvboxapp.databinding.ItemSearchResultBinding
import com.telremex.remotehubtvboxapp.model.SearchMoviesSeriesModelClass
import com.telremex.remotehubtvboxapp.pojo.XMLTVProgrammePojo
import com.telremex.remotehubtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The dashboard's Search section: one query across live channels, movies, series and programmes. */
class MasterSearchFragment : Fragment() {
    var binding: FragmentMasterSearchBinding? = null
    var currentAppType: String? = null
    val liveSearchResults = ArrayList<SearchMoviesSeriesModelClass>()
    val movieSearchResults = ArrayList<SearchMoviesSeriesModelClass>()
    val seriesSearchResults = ArrayList<SearchMoviesSeriesModelClass>()
    /**
     * A var, unlike the other three lists, because each search replaces it with a new list instead
     * of clearing it.
     */
    var epgProgramsSearchResults = ArrayList<XMLTVProgrammePojo>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMasterSearchBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        currentAppType = Common.getCurrentAPPType(requireContext())
        binding?.let {
            for (row in listOf(it.rvLiveResults, it.rvMovieResults, it.rvSeriesResults, it.rvEpgResults)) {
                row.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            }
            it.etSearch.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) search(v.text.toString().trim())
                // Returning true only for the search action consumes it; any other action falls
                // through to the default handling.
                actionId == EditorInfo.IME_ACTION_SEARCH
            }
        }
    }

    /** Runs the query off the main thread; its results replace the previous query's. */
    fun search(query: String) {
        // Tied to the view's lifecycle, so a search still running when the view is destroyed is
        // cancelled; the code after withContext runs on the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                liveSearchResults.clear()
                movieSearchResults.clear()
                seriesSearchResults.clear()
                epgProgramsSearchResults = arrayListOf()
                // An empty query skips the helpers, so every row gets an empty adapter and the
                // previous results disappear.
                if (query.isNotEmpty()) {
                    searchLiveRecords(this@MasterSearchFragment, query)
                    searchSeriesRecords(this@MasterSearchFragment, query)
                    loadEpgSearchResults(this@MasterSearchFragment, query)
                }
            }
            binding?.let {
                // map copies the names, so the next search clearing these lists does not change
                // what this adapter shows.
                it.rvLiveResults.adapter = ResultsAdapter(liveSearchResults.map { r -> r.name })
                it.rvMovieResults.adapter = ResultsAdapter(movieSearchResults.map { r -> r.name })
                it.rvSeriesResults.adapter = ResultsAdapter(seriesSearchResults.map { r -> r.name })
                it.rvEpgResults.adapter = ResultsAdapter(epgProgramsSearchResults.map { p -> p.title })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private class ResultsAdapter(private val names: List<String?>) : RecyclerView.Adapter<ResultsAdapter.Holder>() {
        class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

        /**
         * The item layout's root is itself the TextView that Holder labels.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemSearchResultBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.name.text = names[position]
        }

        override fun getItemCount() = names.size
    }
}
