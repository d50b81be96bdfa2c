package es.lanvevex.podasytalasgonzalez.util

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * RecyclerHolder: Customized Android ViewHolder base implementation.
 * Abstracts classes accessing ViewHolders and Binders via Entity -> Holder -> Item modelling.
 */

abstract class RecyclerHolder<in T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Called from RecyclerAdapter.onBindViewHolder with the item at position.
     */
    abstract fun bind(item: T, position: Int)

    /**
     * Read from itemView on each access.
     */
    protected val context: Context
        get() = itemView.context
}
