/*
 * Lists the status values a session plan duration evaluation can report.
 */
package com.sydeno.apptimelimiter.core

enum class SessionPlanDurationStatus {
    VALID,
    EMPTY,
    NON_NUMERIC,
    ZERO,
    OUT_OF_RANGE,
    EXCEEDS_MAX
}
