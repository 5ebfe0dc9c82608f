/*
 * Names periods of the world day by a string id and a starting tick. ALL_DAY and MORNING both
 * start at 0, and fromId maps unknown ids to ALL_DAY.
 */
package com.selvomex.cobblemon_smartphone.calendar

enum class WorldTimePeriod(val id: String, val startTick: Int) {
    ALL_DAY("all_day", 0),
    MORNING("morning", 0),
    NOON("noon", 6_000),
    EVENING("evening", 12_000),
    NIGHT("night", 13_500);

    companion object {
        fun fromId(id: String): WorldTimePeriod =
            entries.find { it.id == id } ?: ALL_DAY
    }
}
