/*
 * Shows news articles as a scrollable list of cards, each with an image, a title and a release
 * date, and otherwise falls back to the empty-state adapter it extends, which gets the "no news"
 * text and icon. The decision rests on articles.size alone: with one or more articles, every
 * position reports NEWS_VIEW and binds a NewsViewHolder. With none, view type, count, creation and
 * binding all go to the superclass. Taps are passed to onArticleListener with the article id and
 * the row position.
 */
package com.privilix.privilix.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.news.NewsV2
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnArticleListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ArticleNewsListAdapter(private val articles: ArrayList<NewsV2>, private val onArticleListener: OnArticleListener, context: Context) : EmptyRecyclerViewAdapter(context.getString(R.string.no_news), R.drawable.icon_no_benefits) {

    /**
     * Starts at -1 and is changed only by openItem.
     */
    private var openedArticle = -1

    override fun getItemViewType(position: Int): Int {
        // Every row is NEWS_VIEW when any article exists, so news rows and the empty-state row
        // never appear in the list together.
        if (articles.size > 0) { return NEWS_VIEW }
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return if (articles.size > 0)  articles.size else super.getItemCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == NEWS_VIEW) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
            NewsViewHolder(v)
        } else
            super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding is chosen by holder class rather than view type, so a holder built by the
        // superclass goes back to the superclass.
        if (holder is NewsViewHolder)
            holder.setNews(articles[position], position)
        else if (holder is EmptyViewHolder)
            super.onBindViewHolder(holder, position)
    }

    fun openItem(position: Int) {
        openedArticle = position
        // Rebinds every row, not only the ones whose state changed.
        notifyDataSetChanged()
    }

    inner class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        private val tvName: TextView = itemView.findViewById(R.id.ltv_name)
        private val tvDate: TextView = itemView.findViewById(R.id.ltv_date)
        private val flImage: FrameLayout = itemView.findViewById(R.id.fl_image)

        fun setNews(v: NewsV2?, position: Int) {
            // Binds only an entity that is non-null and passes both isValid and isManaged;
            // otherwise the holder's views are left untouched.
            if (v != null && v.isValid && v.isManaged) {
                try {
                    // Read before the listener is built, so a tap reports the id captured at bind
                    // time.
                    val id = v.id

                    flImage.visibility = View.VISIBLE

                    val options = Utils.getGlideOptionsFitCenter(true, false)

                    // Loads the image only when img is also managed and valid; otherwise the
                    // placeholder is shown.
                    if (v.img != null && v.img?.isManaged == true && v.img?.isValid == true)
                        Utils.loadImageWithGlide(ivImage, v.img?.url, options, R.drawable.balloon_image_placeholder_allcorners)
                    else
                        ivImage.setImageResource(R.drawable.balloon_image_placeholder_allcorners)

                    tvName.text = v.title ?: ""
                    // For example, a releasedAt of 5 March shows as "05 March", with the month
                    // name in the device locale; a null date shows today's date.
                    val dateFormat = SimpleDateFormat("dd MMMM", Locale.getDefault())
                    tvDate.text = dateFormat.format(v.releasedAt ?: Date(System.currentTimeMillis()))

                    itemView.setOnClickListener {
                        // The position is the one at bind time, so it is fixed until the row is
                        // bound again.
                        onArticleListener.onItemClick(id, position)
                    }
                } catch (exception: Exception) {
                }
            }
        }
    }

    companion object {
        private const val NEWS_VIEW = 0
    }
}
