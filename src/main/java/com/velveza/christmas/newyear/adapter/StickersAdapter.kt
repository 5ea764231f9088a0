/*
 * Shows each drawable resource id in data as a sticker image and turns a tap into an activity
 * result carrying that id. A tap does something only when the adapter's context is a
 * StickersActivity. In that case the activity returns RESULT_OK with the id under
 * "extra_sticker_id" and closes, so the screen that launched it must read that key as an Int.
 */
package com.velveza.christmas.newyear.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.velveza.christmas.newyear.R
import com.velveza.christmas.newyear.activities.StickersActivity

class StickersAdapter(val data: ArrayList<Int>, val context: Context) : RecyclerView.Adapter<StickersAdapter.CustomViewHolder>() {

    inner class CustomViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val stick = parent.findViewById<ImageView>(R.id.stickers_img)
        val layout = parent.findViewById<LinearLayout>(R.id.stickers_lin)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        return CustomViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.stickers_recycler_view,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.stick.setImageResource(data[position])
        holder.layout.setOnClickListener {
            // In StickersActivity a tap hands the drawable id back to ImageSelect.
            (context as? StickersActivity)?.run {
                // The extra is the raw drawable id, so the receiver can pass it straight to
                // setImageResource or setBackgroundResource.
                setResult(Activity.RESULT_OK, Intent().putExtra("extra_sticker_id", data[position]))
                // setResult must come before finish so the result reaches the launching screen.
                finish()
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
