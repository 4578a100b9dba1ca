/*
 * Robolectric tests that store answers in RuleProviderStub and advance the main looper's clock so
 * the posted poller runs. They expect a grant to add the package to activeParentOverridePackages
 * and clear the session id, and a denial to call onDenied once and clear it.
 */
package com.sydeno.apptimelimiter.nonroot

import com.sydeno.apptimelimiter.ipc.RuleContract
import com.sydeno.apptimelimiter.ipc.RuleProviderStub
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ParentAuthPollerTest {
    val rules = Robolectric.setupContentProvider(RuleProviderStub::class.java, RuleContract.CONTENT_URI.authority)
    val coordinator = ForegroundControlCoordinator(rules.context!!)
    var denials = 0

    fun await(app: String) = coordinator.awaitParentAuth(app, "t", "s") { denials++ }
    fun poll(ms: Long) = ShadowLooper.idleMainLooper(ms, MILLISECONDS)
    fun state() = coordinator.run { listOf(denials, activeParentOverridePackages, parentAuthTargetSessionId) }

    @Test fun grantAfterPending() {
        await("app"); poll(1_000)
        assertEquals(listOf(0, setOf<String>(), "s"), state())
        // Storing the grant only after a second of pending polls checks that a late answer is
        // still picked up within 250 ms.
        rules.answer("app", "t", "s", "GRANTED"); poll(250)
        assertEquals(listOf(0, setOf("app"), null), state())
    }

    @Test fun deniedOrTimedOutOnce() {
        rules.answer("app", "t", "s", "DENIED")
        await("app"); poll(1_000)
        assertEquals(listOf(1, setOf<String>(), null), state())
        // No answer is stored for "other", so the test expects no denial by 30,750 ms but one by
        // 31,000 ms.
        await("other"); poll(30_750)
        assertEquals(1, denials)
        poll(250)
        assertEquals(2, denials)
    }
}
