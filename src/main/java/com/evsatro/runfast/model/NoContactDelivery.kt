package com.evsatro.runfast.model

/**
 * The merchant's no-contact delivery setting; kept as the server sends it.
 */
class NoContactDelivery
