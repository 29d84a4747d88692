package com.evsatro.runfast.model

/**
 * A day that pickups can be booked on: date "2026-12-16", day as shown ("今天 12-16").
 */
data class DistributionTime(var date: String = "", var day: String = "")
