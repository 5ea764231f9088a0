/*
 * Shows each drawable resource id in data as a thumbnail row and, on tap, applies that same
 * drawable as the background of the view held in ImageSelect.imgVBack. The shared view is the only
 * state this adapter touches outside itself, so a tap has an effect only after that view has been
 * set elsewhere.
 */
package com.velveza.christmas.newyear.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velveza.christmas.newyear.R
import com.velveza.christmas.newyear.activities.ImageSelect

class RecCxAdapter(val data: ArrayList<Int>, val context: Context) : RecyclerView.Adapter<RecCxAdapter.CustomViewHolder>() {

    inner class CustomViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val img = parent.findViewById<ImageView>(R.id.custom_img)
        val txt = parent.findViewById<TextView>(R.id.custom_txt)
        val layout = parent.findViewById<LinearLayout>(R.id.custom_lin)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        return CustomViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.christmas_filter_recycler_view,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        // The list holds drawable resource ids rather than bitmaps, so each id is passed straight
        // to setImageResource.
        holder.img.setImageResource(data[position])
        holder.layout.setOnClickListener {
            // The safe call makes a tap do nothing while imgVBack is null, and data[position] is
            // read when the tap happens rather than when the row is bound.
            ImageSelect.imgVBack?.setBackgroundResource(data[position])
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
