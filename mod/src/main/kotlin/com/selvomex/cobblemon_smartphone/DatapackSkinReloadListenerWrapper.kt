/*
 * Gives DatapackSkinLoader a fixed Fabric reload-listener id and forwards its reload and name
 * calls to it unchanged.
 */
package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.skin.DatapackSkinLoader
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener
import net.minecraft.class_2960
import net.minecraft.class_3300
import net.minecraft.class_3302
import net.minecraft.class_3695

class DatapackSkinReloadListenerWrapper : IdentifiableResourceReloadListener {
    /**
     * Fabric uses this id to tell reload listeners apart; it is rebuilt on every call.
     */
    override fun getFabricId(): class_2960 = class_2960.method_60655("cobblemon_smartphone", "datapack_skins")

    override fun method_25931(
        barrier: class_3302.class_4045,
        resourceManager: class_3300,
        preparationProfiler: class_3695,
        reloadProfiler: class_3695,
        backgroundExecutor: Executor,
        gameExecutor: Executor
    ): CompletableFuture<Void> {
        // All six arguments pass through in order, so the returned future and its timing come
        // entirely from DatapackSkinLoader.
        return DatapackSkinLoader.method_25931(
            barrier,
            resourceManager,
            preparationProfiler,
            reloadProfiler,
            backgroundExecutor,
            gameExecutor
        )
    }

    /**
     * The name comes from DatapackSkinLoader rather than being kept here.
     */
    override fun method_22322(): String {
        return DatapackSkinLoader.method_22322()
    }
}
