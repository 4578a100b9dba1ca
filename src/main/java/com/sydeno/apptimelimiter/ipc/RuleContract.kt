/*
 * Holds the single content URI whose authority names the rule provider.
 */
package com.sydeno.apptimelimiter.ipc

import android.net.Uri

object RuleContract {
    val CONTENT_URI: Uri = Uri.parse("content://com.sydeno.apptimelimiter.rules")
}
