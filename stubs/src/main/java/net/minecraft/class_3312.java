// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Stand-in for util.UserCache: the profiles of the players who have been on the server, kept in usercache.json. */
public class class_3312 {
    private final Map<UUID, GameProfile> profiles = new HashMap<>();
    private final java.nio.file.Path file;

    public class_3312(java.nio.file.Path file) {
        this.file = file;
        try {
            if (java.nio.file.Files.exists(file)) {
                for (var e : com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(file)).getAsJsonObject().entrySet()) {
                    UUID id = UUID.fromString(e.getKey());
                    profiles.put(id, new GameProfile(id, e.getValue().getAsString()));
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public void add(GameProfile profile) {
        profiles.put(profile.getId(), profile);
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        profiles.forEach((id, p) -> json.addProperty(id.toString(), p.getName()));
        try {
            java.nio.file.Files.createDirectories(file.toAbsolutePath().getParent());
            java.nio.file.Files.writeString(file, json.toString());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
    public Optional<GameProfile> method_14512(UUID uuid) { return Optional.ofNullable(profiles.get(uuid)); } // getByUuid
    public Optional<GameProfile> method_14515(String name) { // findByName
        return profiles.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst();
    }
}
