/*
 * Lazy view lookups for activities, fragments, view holders and views. Each Lazy calls
 * findViewById on its first read and keeps the result. There is no locking, so it must be read on
 * one thread.
 */
@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package es.lanvevex.podasytalasgonzalez.util

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View

// Delegados que buscan la vista la primera vez que se leen
fun <T : View> Activity.findView(id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }

/**
 * Reading it before the fragment has a view, or after the view is gone, throws through view!!.
 */
fun <T : View> Fragment.findView(id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { view!!.findViewById<T>(id) }

fun <T : View> RecyclerView.ViewHolder.findView(id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<T>(id) }

fun <T : View> View.findView(id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }
