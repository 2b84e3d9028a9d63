/*
 * Lists the HTTP calls that HttpLoggingInterceptor captured (newest first); a tap shows the
 * request and the response of one call, and the menu switches capturing off or clears the list.
 */
package com.brirolin.core.trouble.shooting.http

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor
import com.brirolin.core.backend.service.interceptor.InterceptRequest

class DebuggingHttpListActivity : Activity() {

    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Snapshot of the captured calls taken by refresh; it is filled in the same order as the
     * adapter rows, so a row position indexes it directly.
     */
    private val shown = ArrayList<InterceptRequest>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "HTTP"
        // The adapter gets its own mutable list because refresh clears and refills it, and a
        // fixed-size list would reject those calls.
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        val list = ListView(this)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> showDetail(shown[position]) }
        // A long press on any row opens the same menu, whichever row it was; returning true
        // consumes the press so no tap follows it.
        list.setOnItemLongClickListener { _, _, _, _ -> askClear(); true }
        setContentView(list)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume picks up calls captured while the screen was in the
        // background.
        refresh()
    }

    private fun refresh() {
        shown.clear()
        // The copy is taken under the captured list's own lock, the same lock the clear action
        // takes, so the snapshot is never read mid-change.
        synchronized(HttpLoggingInterceptor.interceptRequests) {
            shown.addAll(HttpLoggingInterceptor.interceptRequests)
        }
        adapter.clear()
        adapter.addAll(shown.map { "${it.time}  [${it.responseCode}]\n${it.url}" })
        adapter.notifyDataSetChanged()
    }

    private fun showDetail(request: InterceptRequest) {
        val text = "${request.time}\n${request.url}\n\n${request.params}\n\n" +
            "${request.responseCode}\n${request.responseContent}"
        AlertDialog.Builder(this).setTitle(request.url).setMessage(text)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    private fun askClear() {
        AlertDialog.Builder(this).setTitle("HTTP")
            .setItems(arrayOf("Clear", "Stop capturing")) { _, which ->
                if (which == 1) HttpLoggingInterceptor.updateSwitch(this, false)
                else synchronized(HttpLoggingInterceptor.interceptRequests) {
                    // Option 0 ("Clear") empties the captured list under the lock that refresh
                    // also takes; option 1 goes to updateSwitch instead and leaves the list alone
                    // here.
                    HttpLoggingInterceptor.interceptRequests.clear()
                }
                // Refreshing after either choice shows the current captured list at once.
                refresh()
            }.show()
    }
}
