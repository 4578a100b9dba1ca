/*
 * Polls a content provider every 250 ms for the outcome of a parent authorization request for one
 * package, and reacts once a grant, denial or timeout is known. A shared AtomicBoolean lets only
 * the first final outcome act, so a grant and a denial cannot both run.
 */
package com.sydeno.apptimelimiter.nonroot

import android.os.Bundle
import android.os.SystemClock
import com.sydeno.apptimelimiter.ipc.RuleContract
import java.util.concurrent.atomic.AtomicBoolean

internal class ParentAuthPoller(
    private val terminal: AtomicBoolean,
    private val coordinator: ForegroundControlCoordinator,
    private val packageName: String,
    private val onDenied: () -> Unit,
    private val startedAt: Long,
    private val token: String,
    private val sessionId: String
) : Runnable {
    override fun run() {
        // Stops early if another path has already set the shared terminal flag.
        if (terminal.get()) return
        // A thrown call, a null bundle or a missing key all become an empty status, which keeps
        // polling.
        val status = coordinator.runCatching {
            appContext.contentResolver.call(
                RuleContract.CONTENT_URI,
                "get_parent_auth_status",
                packageName,
                Bundle().apply {
                    putString("parent_auth_token", token)
                    putString("process_session_id", sessionId)
                }
            )
        }.getOrNull()?.getString("parent_auth_status").orEmpty()
        when (status) {
            "GRANTED" -> {
                if (terminal.compareAndSet(false, true)) {
                    coordinator.activeParentOverridePackages += packageName
                    coordinator.clearActiveRestriction(packageName, "parent_override")
                    coordinator.log(packageName, "TEMPORARY_OVERRIDE_GRANTED", "engine=accessibility_shizuku")
                }
            }
            "DENIED",
            "INVALID",
            "TIMED_OUT" -> {
                // The target is cleared even if the flag was already set.
                coordinator.parentAuthTargetPackage = null
                coordinator.parentAuthTargetSessionId = null
                if (terminal.compareAndSet(false, true)) onDenied()
            }
            else -> {
                // No final answer yet: keep polling until the 31 s window has elapsed.
                if (SystemClock.elapsedRealtime() - startedAt < 31_000L) {
                    // With startedAt at 10000, a poll at 40900 reposts, but one at 41000 denies.
                    coordinator.handler.postDelayed(this, 250L)
                } else if (terminal.compareAndSet(false, true)) {
                    onDenied()
                }
            }
        }
    }
}
