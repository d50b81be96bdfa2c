/*
 * Keeps an in-memory list of items for a RecyclerView and pairs every change with the matching
 * notify call, so only the affected rows are redrawn. Subclasses build holders through
 * createHolder, and binding hands each holder its item and position. The constructor's list is the
 * backing store itself, and items exposes it directly, so edits made through items send no
 * notifications.
 */
package es.lanvevex.podasytalasgonzalez.util

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * RecyclerAdapter: Customized Android Adapter base implementation, defining the most common methods to work with
 * ReclyclerViews and RecyclerHolders for a given Model.
 */

abstract class RecyclerAdapter<T, VH : RecyclerHolder<T>>(private val list: MutableList<T> = ArrayList()) : RecyclerView.Adapter<VH>() {

    protected abstract fun createHolder(parent: ViewGroup, viewType: Int): VH

    final override fun getItemCount(): Int {
        return list.size
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return createHolder(parent, viewType)
    }

    final override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(get(position), position)
    }

    fun add(item: T) {
        list.add(item)
        // itemCount is read after the add, so itemCount - 1 is the new last index; a list of 3
        // grows to 4 and row 3 is reported.
        notifyItemInserted(itemCount - 1)
    }

    /**
     * Despite its name, this inserts at position and shifts later items down instead of replacing
     * one.
     */
    operator fun set(item: T, position: Int) {
        list.add(position, item)
        notifyItemInserted(position)
    }

    fun addAll(items: Collection<T>) {
        // This is captured before addAll so it marks the first new row; adding 2 items to 5
        // reports rows 5 and 6.
        val positionStart = itemCount
        list.addAll(items)
        notifyItemRangeInserted(positionStart, items.size)
    }

    operator fun set(items: Collection<T>, position: Int) {
        list.addAll(position, items)
        notifyItemRangeInserted(position, items.size)
    }

    fun remove(item: T) {
        // The index is taken before removing because notifyItemRemoved needs the row the item
        // held; remove drops the first equal element, the same one indexOf found.
        val index = list.indexOf(item)

        if (index != -1) {
            list.remove(item)
            notifyItemRemoved(index)
        }
    }

    fun remove(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
    }

    operator fun get(position: Int): T {
        return list[position]
    }

    operator fun get(item: T): Int {
        return list.indexOf(item)

    }

    val items: MutableList<T> get() = list

    fun clear() {
        // The count is saved before clearing, since afterwards itemCount is 0 and the range would
        // be empty.
        val itemCount = itemCount

        list.clear()
        notifyItemRangeRemoved(0, itemCount)
    }

    fun isEmpty(): Boolean = list.isEmpty()

    operator fun contains(item: T): Boolean = list.contains(item)

}
