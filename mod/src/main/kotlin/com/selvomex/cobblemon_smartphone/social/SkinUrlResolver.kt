package com.selvomex.cobblemon_smartphone.social

import com.google.gson.JsonParser
import java.util.Base64
import java.util.UUID
import net.minecraft.server.MinecraftServer

/** Finds a player's skin texture URL in their game profile, so clients can draw their head. */
object SkinUrlResolver {
    /**
     * The URL from the profile's "textures" property (base64 JSON, textures.SKIN.url), taking the
     * online player's profile first and then the server's user cache; null when neither has one.
     */
    fun resolve(server: MinecraftServer, uuid: UUID): String? {
        val profile = server.method_3760().method_14602(uuid)?.method_7334()
            ?: server.method_3793()?.method_14512(uuid)?.orElse(null)
            ?: return null
        val textures = profile.properties.get("textures").firstOrNull() ?: return null
        return runCatching {
            val json = String(Base64.getDecoder().decode(textures.value()), Charsets.UTF_8)
            JsonParser.parseString(json).asJsonObject
                .getAsJsonObject("textures")
                ?.getAsJsonObject("SKIN")
                ?.get("url")
                ?.asString
        }.getOrNull()
    }
}
