package com.selvomex.cobblemon_smartphone.client.social

import com.selvomex.cobblemon_smartphone.social.CallStatus
import java.util.UUID

/** The player's phone call as the server last reported it. */
object CallState {
    var status: CallStatus = CallStatus.IDLE
        private set
    var otherUuid: UUID? = null
        private set
    var otherName: String = ""
        private set
    /** Client time (ms) when the current status began. */
    var since: Long = 0L
        private set

    val isIdle: Boolean get() = status == CallStatus.IDLE

    /** Ringing, calling or talking with [uuid]. */
    fun isBusyWith(uuid: UUID): Boolean = status != CallStatus.IDLE && otherUuid == uuid

    fun update(status: CallStatus, otherUuid: UUID?, otherName: String) {
        this.status = status
        this.otherUuid = if (status == CallStatus.IDLE) null else otherUuid
        this.otherName = if (status == CallStatus.IDLE) "" else otherName
        since = System.currentTimeMillis()
    }

    fun clear() = update(CallStatus.IDLE, null, "")
}
