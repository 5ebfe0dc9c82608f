// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Stand-in for server.PlayerManager: the players online, and the operators, kept in ops.json. */
public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    private final Map<UUID, String> operators = new LinkedHashMap<>();
    private final Path opsFile;

    public class_3324(Path opsFile) {
        this.opsFile = opsFile;
        try {
            if (Files.exists(opsFile)) {
                for (var e : com.google.gson.JsonParser.parseString(Files.readString(opsFile)).getAsJsonObject().entrySet()) {
                    operators.put(UUID.fromString(e.getKey()), e.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<class_3222> method_14571() { return Collections.unmodifiableList(players); } // getPlayerList
    public class_3222 method_14602(UUID uuid) { // getPlayer
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }
    public class_3222 method_14566(String name) { // getPlayer
        for (class_3222 p : players) if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    public void add(class_3222 player) { players.add(player); }
    public void remove(class_3222 player) { players.remove(player); }

    public boolean method_14569(GameProfile profile) { return operators.containsKey(profile.getId()); } // isOperator

    /** addToOperators: saved to ops.json; the player, if online, is sent its new level, as with the command tree. */
    public void method_14582(GameProfile profile) {
        operators.put(profile.getId(), profile.getName());
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        operators.forEach((id, name) -> json.addProperty(id.toString(), name));
        try {
            Files.createDirectories(opsFile.toAbsolutePath().getParent());
            Files.writeString(opsFile, json.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        class_3222 player = method_14602(profile.getId());
        if (player != null) player.field_13987.sendPermissionLevel(player.method_5691());
    }
}
