/*
 * Shows swipeable pages: the viewpager from activity_more_app gets a SlideAdapter, built with this
 * activity, which supplies each page.
 */
package com.altevia.ucteuctarih

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

class MoreAppActivity : AppCompatActivity() {

    private lateinit var viewPager: ViewPager
    private lateinit var myadapter: SlideAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_app)

        viewPager = findViewById(R.id.viewpager)
        myadapter = SlideAdapter(this)

        viewPager.adapter = myadapter
    }
}
