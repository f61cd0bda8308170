/*
 * Shows a list of time strings as checkable rows, each with a delete button that appears only in
 * delete mode. Assigning `data` redraws the whole list, while `setDelMode` just stores a flag that
 * takes effect when rows are next bound. Taps on a row or its delete button are reported, with
 * position and time, to the one registered listener.
 */
package com.fennovel.smarthome.record.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import com.fennovel.smarthome.bean.TimeViewHodler
import com.fennovel.smarthome.bean.Timebean
import com.fennovel.smarthome.record.R

class TimeAdapter : RecyclerView.Adapter<TimeViewHodler>() {


    /**
     * Holds at most one listener; registering another replaces it.
     */
    private var mListener: TimeAdapter.OnItemClcikListener? = null

    var data: ArrayList<Timebean> = ArrayList()
        set(value) {
            field = value
            // Only replacing the whole list triggers a redraw; editing the current list in place
            // does not.
            notifyDataSetChanged()
        }
    private var isDelete: Boolean = false
    fun setDelMode(del: Boolean) {
        isDelete = del
    }

    override fun getItemCount() = if (data == null) 0 else data.size
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TimeViewHodler? {

        val view = LayoutInflater.from(parent?.context).inflate(R.layout.record_voice_control_time_item, parent, false)
        return TimeViewHodler(view)
    }

    override fun onBindViewHolder(holder: TimeViewHodler?, position: Int) {
        holder?.mTimeView?.setText(data.get(position).time)

        // Check state is set on every bind because holders are reused for other rows.
        holder?.mTimeView?.isChecked = data.get(position).isSelected

        if (isDelete) {

            // In delete mode the first entry gets no delete button and no listeners
            if (position == 0) {
                holder?.mDelView?.visibility = View.GONE
                holder?.mDelView?.setOnClickListener(null)
                // Both listeners are cleared because a reused holder may still carry ones set for
                // another row.
                holder?.mTimeView?.setOnClickListener(null)
                return
            }
            holder?.mDelView?.visibility = View.VISIBLE
        } else {

            holder?.mDelView?.visibility = View.GONE
        }
        holder?.mDelView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Uses the position captured at bind time; the time is read from `data` when the
                // click happens.
                mListener?.let { it.onItemDelClick(position, data.get(position).time) }
            }
        })
        holder?.mTimeView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                mListener?.let { it.onItemClick(position, data.get(position).time) }
            }
        })

    }


    public fun setOnItemClcikListener(listener: TimeAdapter.OnItemClcikListener) {

        this.mListener = listener

    }

    public interface OnItemClcikListener {

        public fun onItemClick(position: Int, time: String)
        public fun onItemDelClick(position: Int, time: String)

    }
}
