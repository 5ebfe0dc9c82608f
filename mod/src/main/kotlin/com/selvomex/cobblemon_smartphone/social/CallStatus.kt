/*
 * Phone call states, mapped from integer ordinals.
 */
package com.selvomex.cobblemon_smartphone.social

enum class CallStatus {
    IDLE, OUTGOING, INCOMING, IN_CALL;

    companion object {
        /**
         * Out-of-range ids, such as -1 or 4, give IDLE.
         */
        fun byId(id: Int): CallStatus = entries.getOrElse(id) { IDLE }
    }
}
