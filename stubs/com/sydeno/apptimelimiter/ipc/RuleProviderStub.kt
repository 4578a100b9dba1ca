// Stand-in for the app's rule provider: it answers as answer() was told.
package com.sydeno.apptimelimiter.ipc

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle

class RuleProviderStub : ContentProvider() {
    private val answers = mutableMapOf<String, String>()

    fun answer(packageName: String, token: String, sessionId: String, status: String) {
        answers["get_parent_auth_status $packageName $token $sessionId"] = status
    }

    /**
     * An unmatched key returns an empty Bundle here, whereas ContentProvider's default call
     * returns null.
     */
    override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply {
        val key = "$method $arg ${extras?.getString("parent_auth_token")} ${extras?.getString("process_session_id")}"
        answers[key]?.let { putString("parent_auth_status", it) }
    }

    override fun onCreate() = true
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(u: Uri) = null
    override fun insert(u: Uri, v: ContentValues?) = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
