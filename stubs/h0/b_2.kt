// Stand-in for androidx's minified LocalBroadcastManager (served only as an .aar): in-process broadcasts.
package h0

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class b_2 private constructor() {
    private val receivers = ArrayList<Pair<BroadcastReceiver, IntentFilter>>()
    private lateinit var context: Context

    fun b(receiver: BroadcastReceiver, filter: IntentFilter) { receivers += receiver to filter }

    fun unregister(receiver: BroadcastReceiver) { receivers.removeAll { it.first === receiver } }

    fun send(intent: Intent) = receivers.filter { it.second.hasAction(intent.action) }.forEach { it.first.onReceive(context, intent) }

    companion object {
        private val instance = b_2()

        fun a(context: Context) = instance.also { it.context = context.applicationContext }
    }
}
