package com.evsatro.runfast.network.exception

/**
 * A request the server refused (its code and message) or that failed on the way (code -1).
 */
class NetErrorException(val code: Int, message: String?) : Exception(message)
