/*
 * Activity that loads a list of named items off the main thread and shows them as single-text rows
 * in rvItems. refresh runs on create and on every resume, but it loads only while the list is
 * empty and no load is in flight. Once items arrive, later resumes do nothing. The loaded items
 * feed an ItemAdapter that shares the same list, and a row click passes the view, the position and
 * the item to ShowActivityClickHandler.
 */
package com.aldetro.interactive.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res3.LayoutIds
import app.res3.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 显示一列表数据，子类需要重载加载方法 [loadItems]
 */
abstract class BaseShowActivity<T: Any> : BaseActivity() {

    /**
     * Filled only by refresh and read by the adapter, which holds this same list object.
     */
    val items: ArrayList<Item<T>> = arrayListOf()

    /**
     * Guards against a second launch: the onResume that follows onCreate sees true and skips
     * loading.
     */
    val loading = AtomicBoolean(false)

    /**
     * 从外部加载数据
     */
    abstract fun loadItems(): List<Item<T>>

    abstract fun bindViews()

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.act_show)

        val container = findViewById<FrameLayout>(ViewIds.flContainer)
        container.isVisible = true

        refresh()
    }

    final override fun onResume() {
        super.onResume()
        refresh()
    }

    fun refresh() {
        if (items.isEmpty()) {
            if (!loading.get()) {
                loading.set(true)
                lifecycleScope.launch(Dispatchers.IO) {
                    // Runs on an IO thread. An empty result leaves items empty, so the next resume
                    // tries again.
                    val data = loadItems()
                    loading.set(false)
                    items.clear()
                    items.addAll(data)
                    withContext(Dispatchers.Main) {
                        // View work switches back to Main, and each completed load installs a new
                        // adapter and layout manager.
                        val recyclerView = findViewById<RecyclerView>(ViewIds.rvItems)
                        recyclerView.adapter = ItemAdapter(items, ShowActivityClickHandler(this@BaseShowActivity))
                        recyclerView.layoutManager = LinearLayoutManager(this@BaseShowActivity)
                    }
                }
            }
        }
    }

    data class Item<T: Any>(
        val name: String?,
        val data: T?,
    )

    class ItemAdapter<T: Any>(
        val items: ArrayList<Item<T>>,
        val selectCallback: ShowActivityClickHandler
    ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.v_item_simple_text1, parent, false)
            return TextHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val textHolder: TextHolder = holder as TextHolder
            // The listener is rebuilt on each bind and captures the position at bind time.
            textHolder.itemView.setOnClickListener(createClickListener(position))
            // A null name shows as empty row text.
            textHolder.textView.text = items[position].name
        }

        private fun createClickListener(position: Int): View.OnClickListener {
            return View.OnClickListener {
                selectCallback(it, position, items[position])
            }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    class TextHolder(view: View): RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(ViewIds.tvItem)
    }
}
