package com.selvomex.cobblemon_smartphone.util

import com.selvomex.cobblemon_smartphone.social.SocialNotificationPrefs

import net.minecraft.class_3222

object SocialMuteStorage {
    // Lee las preferencias de notificaciones sociales desde los datos guardados.
    fun readPrefs(player: class_3222): SocialNotificationPrefs {
        val prefs = (player as PreferencesSaver).`cobblemonsmartphone$getSavedPreferences`()
        // The bitmask wins when present. Otherwise only the legacy boolean is known, and other
        // flags keep their defaults.
        return if (prefs.method_10545("social_notif_prefs")) {
            SocialNotificationPrefs.fromBitmask(prefs.method_10550("social_notif_prefs"))
        } else {
            SocialNotificationPrefs(doNotDisturb = prefs.method_10577("social_muted"))
        }
    }

    // Guarda las preferencias de notificaciones sociales y mantiene compatibilidad con el bool legacy.
    fun writePrefs(player: class_3222, settings: SocialNotificationPrefs) {
        val prefs = (player as PreferencesSaver).`cobblemonsmartphone$getSavedPreferences`()
        prefs.method_10569("social_notif_prefs", settings.toBitmask())
        // The legacy boolean is also written, so readers of "social_muted" see the same state.
        prefs.method_10556("social_muted", settings.doNotDisturb)
    }

    // Lee el estado legacy de no molestar.
    fun read(player: class_3222): Boolean {
        return readPrefs(player).doNotDisturb
    }

    // Guarda solo el estado legacy de no molestar y conserva las flags nuevas.
    fun write(player: class_3222, muted: Boolean) {
        // Reading before writing keeps the other notification flags unchanged.
        writePrefs(player, readPrefs(player).copy(doNotDisturb = muted))
    }
}
