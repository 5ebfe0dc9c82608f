// Plain stand-in for Mojang's authlib, written for this project: members the mod calls only.
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;
import java.util.Objects;
import java.util.UUID;

/** A player's account identity: UUID and name. Equal when both match. */
public class GameProfile {
    private final UUID id;
    private final String name;
    private final PropertyMap properties = new PropertyMap();

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    /** The profile's properties, such as the skin "textures". */
    public PropertyMap getProperties() { return properties; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GameProfile)) return false;
        GameProfile other = (GameProfile) o;
        return Objects.equals(id, other.id) && Objects.equals(name, other.name);
    }

    @Override public int hashCode() { return Objects.hash(id, name); }
    @Override public String toString() { return "GameProfile{id=" + id + ", name=" + name + "}"; }
}
