/*
 * Feeds a ViewPager one page per index of four string arrays that line up by position: title,
 * description, image path and link. Each page is inflated, filled and added to the container in
 * instantiateItem, and the same view is returned as the page key that destroyItem later removes.
 */
package com.altevia.ucteuctarih

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.altevia.ucteuctarih.model.ApiClient
import com.android.volley.toolbox.NetworkImageView

/**
 * One page per entry of the maker's other apps, kept as parallel string arrays in the resources.
 */
class SlideAdapter(private val context: Context) : PagerAdapter() {

    /**
     * All four arrays need at least as many entries as adlar, because getCount uses its size and
     * instantiateItem indexes the other three by the same position.
     */
    private val adlar = context.resources.getStringArray(R.array.diger_uygulama_adlari)
    private val aciklamalar = context.resources.getStringArray(R.array.diger_uygulama_aciklamalari)
    private val resimler = context.resources.getStringArray(R.array.diger_uygulama_resimleri)
    private val linkler = context.resources.getStringArray(R.array.diger_uygulama_linkleri)

    override fun getCount() = adlar.size

    /**
     * instantiateItem returns the page view itself as the key object, so identity is enough to
     * match a view to its page.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val sayfa = LayoutInflater.from(context).inflate(R.layout.slide, container, false)
        // The stored image path is appended to ApiClient.BASE_URL and loaded through the
        // ImageLoader shared by MySingleton.
        sayfa.findViewById<NetworkImageView>(R.id.slide_resim)
            .setImageUrl(ApiClient.BASE_URL + resimler[position], MySingleton.getInstance(context).imageLoader)
        sayfa.findViewById<TextView>(R.id.slide_baslik).text = adlar[position]
        sayfa.findViewById<TextView>(R.id.slide_aciklama).text = aciklamalar[position]
        sayfa.findViewById<Button>(R.id.slide_button).setOnClickListener {
            // Each page's listener captures its own position, so the second page's button opens
            // linkler[1] with ACTION_VIEW.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkler[position])))
        }
        container.addView(sayfa)
        return sayfa
    }

    /**
     * The pager passes back the object that instantiateItem returned, which is the page view, so
     * the cast holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
