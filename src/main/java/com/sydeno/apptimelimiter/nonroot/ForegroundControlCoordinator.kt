/*
 * Tracks which package and process session are waiting on parent authorization, and starts polling
 * for the answer on the main thread. awaitParentAuth records the target and posts a
 * ParentAuthPoller that is handed this coordinator, so it can reach the shared fields.
 * clearActiveRestriction drops the target only when the package matches, then logs the reason.
 */
package com.sydeno.apptimelimiter.nonroot

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

class ForegroundControlCoordinator(val appContext: Context) {
    val handler = Handler(Looper.getMainLooper())
    val activeParentOverridePackages = mutableSetOf<String>()
    var parentAuthTargetPackage: String? = null
    var parentAuthTargetSessionId: String? = null

    fun awaitParentAuth(packageName: String, token: String, sessionId: String, onDenied: () -> Unit) {
        parentAuthTargetPackage = packageName
        parentAuthTargetSessionId = sessionId
        // Each call gets a new AtomicBoolean and its own start time from elapsedRealtime, which
        // keeps counting through deep sleep.
        handler.post(ParentAuthPoller(AtomicBoolean(), this, packageName, onDenied, SystemClock.elapsedRealtime(), token, sessionId))
    }

    fun clearActiveRestriction(packageName: String, reason: String) {
        if (parentAuthTargetPackage == packageName) {
            parentAuthTargetPackage = null
            parentAuthTargetSessionId = null
        }
        log(packageName, "RESTRICTION_CLEARED", reason)
    }

    fun log(packageName: String, event: String, detail: String) = Log.i("AppTimeLimiter", "$packageName $event $detail")
}
