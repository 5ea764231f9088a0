/*
 * Binds each colour of the given list to one inflated swatch view and forwards taps to a single
 * optional listener, which callers set through the chaining setter.
 */
package com.velveza.christmas.newyear.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velveza.christmas.newyear.R

/**
 * One swatch per colour; a tapped swatch hands its colour to the listener.
 */
class ColorpickerAdapter(val context: Context, val colorPickerColors: List<Int>) : RecyclerView.Adapter<ColorpickerAdapter.CustomViewHolder>() {
    /**
     * Null until set; taps before that do nothing.
     */
    private var onColorPickerClickListener: ((Int) -> Unit)? = null

    inner class CustomViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val colorPickerView = parent.findViewById<View>(R.id.color_picker_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        return CustomViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.color_picker_item_list,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.colorPickerView.setBackgroundColor(colorPickerColors[position])
        holder.colorPickerView.setOnClickListener {
            // The listener is looked up at tap time, so one set after binding still receives taps;
            // the colour comes from the position captured when the row was bound.
            onColorPickerClickListener?.invoke(colorPickerColors[position])
        }
    }

    override fun getItemCount(): Int {
        return colorPickerColors.size
    }

    fun setOnColorPickerClickListener(listener: (Int) -> Unit): ColorpickerAdapter {
        onColorPickerClickListener = listener
        // Returning the adapter lets the setter be chained onto construction.
        return this
    }
}
