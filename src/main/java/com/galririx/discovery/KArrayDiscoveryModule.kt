/*
 * Runs one time-boxed network service discovery scan per call and resolves the JS promise with an
 * array of device maps. scan copies the requested type strings and posts a new Session to the main
 * looper. The Session starts one NsdManager discovery per type, queues each found service, and
 * resolves queued services one at a time. When the timeout fires, it stops every discovery and
 * returns the resolved results. Every NsdManager callback reposts its work to the main thread, so
 * the session's fields are never touched concurrently.
 */
package com.galririx.discovery

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import java.net.InetAddress
import kotlin.collections.ArrayDeque

/**
 * Discovers KArray devices by scanning mDNS/Bonjour for the given service types
 * (via Android NsdManager). Results are deduplicated by service name and each
 * resolved service is mapped to a plain map for the JS layer.
 *
 * Resolution is serialized: found services are queued and resolved one at a
 * time.
 */
class KArrayDiscoveryModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val NAME = "KArrayDiscovery"
    private const val TAG = "KArrayDiscovery"
  }

  override fun getName(): String = NAME

  /**
   * Shared by every session of this module; each session registers its own listeners on it.
   */
  private val nsd = reactContext.getSystemService(Context.NSD_SERVICE) as NsdManager
  private val main = Handler(Looper.getMainLooper())

  @ReactMethod
  fun scan(serviceTypes: ReadableArray, timeoutMs: Double, promise: Promise) {
    val types = ArrayList<String>()
    for (i in 0 until serviceTypes.size()) {
      // Null entries are skipped, so ["_a._tcp", null] yields one type.
      serviceTypes.getString(i)?.let { types.add(it) }
    }
    // toLong truncates the timeout, so 2500.7 becomes 2500 ms; each call gets an independent
    // Session.
    main.post { Session(promise).start(types, timeoutMs.toLong()) }
  }

  /** One scan session: listeners, a resolve queue (the single resolve slot),
   *  the dedup map, and the timeout. All state is touched on the main thread. */
  private inner class Session(private val promise: Promise) {
    /**
     * Keyed by service name; a later result with the same name replaces the value but keeps its
     * first insertion position in the output order.
     */
    private val found = LinkedHashMap<String, WritableMap>()
    private val pending = ArrayDeque<NsdServiceInfo>()
    private val listeners = ArrayList<NsdManager.DiscoveryListener>()
    private var resolving = false
    private var finished = false

    fun start(types: List<String>, timeoutMs: Long) {
      if (types.isEmpty()) {
        // An empty type list resolves the promise at once with an empty array.
        finish()
        return
      }
      for (type in types) startType(type)
      // With at least one type, only this timeout ends the scan; there is no early completion.
      main.postDelayed({ finish() }, timeoutMs)
    }

    private fun startType(type: String) {
      val listener = object : NsdManager.DiscoveryListener {
        override fun onServiceFound(info: NsdServiceInfo) {
          main.post {
            // Services reported after the scan ended are ignored.
            if (finished) return@post
            pending.addLast(info)
            resolveNext()
          }
        }

        override fun onServiceLost(info: NsdServiceInfo) {
          // Only removes an already resolved entry; a copy still waiting in pending is resolved
          // and added back later.
          main.post { found.remove(info.serviceName) }
        }

        override fun onDiscoveryStarted(serviceType: String) {}
        override fun onDiscoveryStopped(serviceType: String) {}
        // Start failures are ignored; the scan still waits out the timeout and returns whatever
        // the other types found.
        override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {}
        override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {}
      }
      listeners.add(listener)
      // Exceptions are swallowed, but the listener stays in the list, so finish still tries to
      // stop it.
      runCatching { nsd.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, listener) }
    }

    /** Resolve the next queued service, if the single resolve slot is free. */
    private fun resolveNext() {
      if (resolving || finished) return
      val info = pending.removeFirstOrNull() ?: return
      resolving = true
      nsd.resolveService(info, object : NsdManager.ResolveListener {
        override fun onServiceResolved(resolved: NsdServiceInfo) {
          main.post {
            addResolved(resolved)
            // Freeing the slot before calling resolveNext lets the next queued service start;
            // otherwise the queue would stall.
            resolving = false
            resolveNext()
          }
        }

        override fun onResolveFailed(failed: NsdServiceInfo, errorCode: Int) {
          main.post {
            // A failed resolution drops that service without a retry.
            resolving = false
            resolveNext()
          }
        }
      })
    }

    private fun addResolved(resolved: NsdServiceInfo) {
      @Suppress("DEPRECATION")
      val address: InetAddress = resolved.host ?: return
      // Services with no host or host address are never reported.
      val ip = address.hostAddress ?: return
      val map = Arguments.createMap().apply {
        putString("name", resolved.serviceName)
        putString("fullName", resolved.serviceName)
        putString("host", ip)
        putInt("port", resolved.port)
        val addresses = Arguments.createArray().apply { pushString(ip) }
        putArray("addresses", addresses)
        val txt = Arguments.createMap()
        @Suppress("DEPRECATION")
        resolved.attributes?.forEach { (key, value) ->
          txt.putString(key, value?.let { String(it) } ?: "")
        }
        putMap("txt", txt)
      }
      found[resolved.serviceName] = map
    }

    private fun finish() {
      // Guarantees the promise is resolved only once.
      if (finished) return
      finished = true
      for (listener in listeners) {
        // Stopping a discovery that never started can throw, so failures are ignored.
        runCatching { nsd.stopServiceDiscovery(listener) }
      }
      listeners.clear()
      // Queued services are dropped; a resolve already in flight can still add to found, but it is
      // not in the returned array.
      pending.clear()
      val array = Arguments.createArray()
      for (device in found.values) array.pushMap(device)
      Log.d(TAG, "discovery done: ${found.size} device(s)")
      promise.resolve(array)
    }
  }
}
