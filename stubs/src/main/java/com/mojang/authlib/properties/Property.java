// Plain stand-in for Mojang's authlib, written for this project: members the mod calls only.
package com.mojang.authlib.properties;

/** A signed profile property, e.g. "textures" with its base64 JSON value. */
public record Property(String name, String value, String signature) {
    public Property(String name, String value) { this(name, value, null); }
}
