/*
 * Binds Wi-Fi scan results to list rows. updateData copies the new results and the BSSID of the
 * current network, then redraws every row. Each row shows the SSID and one state text, where
 * connected takes precedence over secured and secured over open. A tap hands the row's ScanResult
 * to the listener.
 */
package com.tg.app.activity.wifi

import android.net.wifi.ScanResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tg.app.R

/** The Wi-Fi networks found, strongest first; the one the phone is on is marked. */
class WifiListAdapter(
    private var results: List<ScanResult>,
    private var selectedBssid: String?,
    private val listener: OnWifiClickListener,
) : RecyclerView.Adapter<WifiListAdapter.Holder>() {

    interface OnWifiClickListener {
        fun onWifiClick(scanResult: ScanResult)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_wifi_ssid)
        val state: TextView = view.findViewById(R.id.tv_wifi_state)
    }

    fun updateData(results: List<ScanResult>, selectedBssid: String?) {
        this.results = ArrayList(results)
        this.selectedBssid = selectedBssid
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_wifi_list, parent, false))

    override fun getItemCount(): Int = results.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val result = results[position]
        holder.name.text = result.SSID
        // A result without a BSSID is never marked connected, even when selectedBssid is null too.
        val connected = result.BSSID != null && result.BSSID == selectedBssid
        holder.state.setText(if (connected) R.string.wifi_list_connected else if (secured(result)) R.string.wifi_list_secured else R.string.wifi_list_open)
        holder.itemView.setOnClickListener { listener.onWifiClick(result) }
    }

    /**
     * A network counts as secured when its capabilities text names WEP or WPA (WPA2 and WPA3
     * contain WPA); null capabilities count as open.
     */
    private fun secured(result: ScanResult) = result.capabilities?.let { it.contains("WEP") || it.contains("WPA") } == true
}
