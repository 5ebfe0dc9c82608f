// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Stand-in for server.PlayerManager: the players online. */
public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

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
}
