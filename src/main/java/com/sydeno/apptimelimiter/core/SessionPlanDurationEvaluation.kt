/*
 * Holds a session plan duration result: minutes, possibly null, together with the status it was
 * given.
 */
package com.sydeno.apptimelimiter.core

data class SessionPlanDurationEvaluation(
    val totalMinutes: Int?,
    val status: SessionPlanDurationStatus
)
