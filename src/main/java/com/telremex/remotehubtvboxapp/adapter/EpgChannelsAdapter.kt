package com.telremex.remotehubtvboxapp.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telremex.remotehubtvboxapp.databinding.ItemEpgChannelBinding
import com.telremex.remotehubtvboxapp.databinding.ItemEpgProgrammeBinding
import com.telremex.remotehubtvboxapp.fragment.ProgramsRecyclerViewScrollConfig
import com.telremex.remotehubtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** A programme of the guide, start and stop in epoch milliseconds. */
class GuideProgramme(val title: String?, val start: Long, val stop: Long)

/** A channel of the guide with its programmes in the chosen day and time of day. */
class EpgChannelRow(val name: String?, val programmes: List<GuideProgramme>) {
    /** The programme on now, else the next one, else the last. */
    fun bestProgrammeIndex(now: Long): Int =
        programmes.indexOfFirst { it.stop > now }.let { if (it < 0) programmes.lastIndex else it }
}

/** The guide grid: one row per channel, each a horizontal list of its programmes. */
class EpgChannelsAdapter : RecyclerView.Adapter<EpgChannelsAdapter.ViewHolder>() {
    var rows: List<EpgChannelRow> = emptyList()
        private set

    /** The time zone the programme times are shown in. */
    var timeZone: TimeZone = TimeZone.getDefault()

    /** The start of the chosen day and time of day, where every row begins. */
    var windowStart = 0L

    /** The end of the chosen day and time of day: every row scrolls as far as it. */
    var windowEnd = 0L

    /** How far every row is scrolled from the window's start, in pixels: the guide's one time line. */
    private var scrolledX = 0
    private var grid: RecyclerView? = null
    private var following = false

    class ViewHolder(val binding: ItemEpgChannelBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.rvProgrammes.setSmoothScrollBehavior(ProgramsRecyclerViewScrollConfig(LinearInterpolator()))
        }
    }

    /** New rows; with scrollToBest they open where the first row's best programme begins, else at the window's start. */
    @SuppressLint("NotifyDataSetChanged")
    fun setRows(rows: List<EpgChannelRow>, scrollToBest: Boolean) {
        this.rows = rows
        // Every row opens at one time, so that programmes at one time stand one above another (with
        // scrollToBest, the start of the programme focusBestProgramme focuses).
        val best = rows.firstOrNull()?.let { it.programmes.getOrNull(it.bestProgrammeIndex(System.currentTimeMillis())) }
        val openAt = if (scrollToBest && best != null) best.start else windowStart
        scrolledX = grid?.let { guideX(openAt, windowStart, it.context) } ?: 0
        notifyDataSetChanged()
    }

    /** Focuses the best programme of the row shown by [holder]. */
    fun focusBestProgramme(holder: RecyclerView.ViewHolder?) {
        val row = (holder as? ViewHolder) ?: return
        val index = rows[row.bindingAdapterPosition].bestProgrammeIndex(System.currentTimeMillis())
        row.binding.rvProgrammes.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        grid = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemEpgChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false)).apply {
            // A row scrolled sideways moves every other row shown by as much.
            binding.rvProgrammes.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val grid = grid ?: return
                    if (following || dx == 0) return
                    scrolledX += dx
                    following = true
                    for (child in grid.children) {
                        val row = (grid.getChildViewHolder(child) as ViewHolder).binding.rvProgrammes
                        if (row !== recyclerView) row.scrollBy(dx, 0)
                    }
                    following = false
                }
            })
        }

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = rows[position]
        holder.binding.tvChannelName.text = row.name
        holder.binding.rvProgrammes.adapter = ProgrammesAdapter(row.programmes, timeZone, windowStart)
        // Space after the last programme up to the window's end, so that a short row scrolls with the others.
        fun x(time: Long) = guideX(time, windowStart, holder.itemView.context)
        holder.binding.rvProgrammes.setPaddingRelative(0, 0, maxOf(0, x(windowEnd) - x(row.programmes.lastOrNull()?.stop ?: windowStart)), 0)
    }

    /** A row coming on screen, newly bound or back from the cache, stands at the time line. */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.binding.rvProgrammes.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, -scrolledX)
    }

    private class ProgrammesAdapter(private val programmes: List<GuideProgramme>, timeZone: TimeZone, private val windowStart: Long) :
        RecyclerView.Adapter<ProgrammesAdapter.ViewHolder>() {
        private val time = SimpleDateFormat("HH:mm", Locale.US).apply { this.timeZone = timeZone }

        class ViewHolder(val binding: ItemEpgProgrammeBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(ItemEpgProgrammeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = programmes.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val programme = programmes[position]
            holder.binding.tvProgrammeTitle.text = programme.title
            holder.binding.tvProgrammeTime.text =
                "${time.format(Date(programme.start))} - ${time.format(Date(programme.stop))}"
            // Placed by its times from the window's start: a gap before it widens its start margin, and
            // its margins (those of the layout each side) count in its span.
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            val previousStop = if (position == 0) windowStart else programmes[position - 1].stop
            fun x(time: Long) = guideX(time, windowStart, holder.itemView.context)
            params.leftMargin = x(programme.start) - x(previousStop) + params.rightMargin
            params.width = maxOf(0, x(programme.stop) - x(programme.start) - 2 * params.rightMargin)
        }
    }
}

/** Where [time] stands in a guide row, in pixels from [windowStart]: 4 dp a minute. */
private fun guideX(time: Long, windowStart: Long, context: Context) =
    Common.convertDpToPixel(((maxOf(time, windowStart) - windowStart) / 60_000).toInt() * 4, context)
