package com.evsatro.runfast.model

/**
 * The merchant's order-taking restriction; kept as the server sends it.
 */
class freeze
