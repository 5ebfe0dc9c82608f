package com.selvomex.cobblemon_smartphone.api

/** The order of the apps on the home screen: the ids set first, in their order, then the rest as registered. */
object SmartphoneActionOrder {
    private var order: List<String> = emptyList()

    fun setOrder(ids: List<String>) {
        order = ids.distinct()
    }

    fun getOrder(): List<String> = order

    fun sort(actions: Collection<SmartphoneAction>): List<SmartphoneAction> {
        val rank = order.withIndex().associate { it.value to it.index }
        return actions.sortedBy { rank[it.id] ?: Int.MAX_VALUE }
    }
}
