package com.evsatro.runfast.model

/**
 * A courier of the merchant's own; kept as the server sends it.
 */
class Rider
