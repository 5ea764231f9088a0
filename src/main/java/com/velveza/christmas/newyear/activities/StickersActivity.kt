/*
 * Lists two sticker drawables in a three-column grid through StickersAdapter, which gets this
 * activity as its context.
 */
package com.velveza.christmas.newyear.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velveza.christmas.newyear.R
import com.velveza.christmas.newyear.adapter.StickersAdapter

/**
 * Shows the sticker drawables; a tap finishes with the drawable id as "extra_sticker_id".
 */
class StickersActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stickers)

        val recyclerView = findViewById<RecyclerView>(R.id.stickersRecyclerView)
        // Three columns, so both stickers share the first row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        // The list order sets the positions a tap reports: position 0 is st1, position 1 is st2.
        recyclerView.adapter = StickersAdapter(arrayListOf(R.drawable.st1, R.drawable.st2), this)
    }
}
