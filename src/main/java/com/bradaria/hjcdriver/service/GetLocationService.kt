/*
 * Runs as an unbound, sticky service whose only output is one backend post per location fix.
 * onCreate registers this listener, onLocationChanged turns each fix into a lat/lng post, and
 * onDestroy unregisters it.
 */
package com.bradaria.hjcdriver.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.ralrarel.base.BaseParamMap

/**
 * Takes the platform's location fixes (GPS and network providers, those the device has) and reports
 * each one to the backend. Without the location permission no updates come and nothing is sent.
 */
class GetLocationService : Service(), LocationListener {

    /**
     * Kept so onDestroy can remove the same listener; null before onCreate.
     */
    private var locationManager: LocationManager? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = manager
        // Each present provider gets its own registration, so with both, fixes from each are
        // posted.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (manager.allProviders.contains(provider)) {
                try {
                    // Asks for a fix at most about every 10 seconds per provider; 0f sets no
                    // minimum distance.
                    manager.requestLocationUpdates(provider, 10000L, 0f, this)
                } catch (e: SecurityException) {
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the process is killed, the system recreates the service and calls this again with a
        // null intent.
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) {
        val map = BaseParamMap()
        // Coordinates go out as decimal strings, e.g. 31.2304 becomes "31.2304".
        map["lat"] = location.latitude.toString()
        map["lng"] = location.longitude.toString()
        OkGo.post<String>("https://service.example/driver/index/location")
                .params(map)
                .execute(object : StringCallback() {
                    // The reply is not used; each fix is a separate fire-and-forget post.
                    override fun onSuccess(response: Response<String>?) {
                    }
                })
    }

    // Older platforms declare these without default bodies.
    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onDestroy() {
        // Safe call covers a destroy that happens before onCreate set the manager.
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }
}
