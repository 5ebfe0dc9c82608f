// Plain stand-in for Mojang's authlib, written for this project: members the mod calls only.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A profile's properties, several per name. */
public class PropertyMap {
    private final Map<String, List<Property>> properties = new LinkedHashMap<>();

    /** The properties of that name, empty when there are none. */
    public Collection<Property> get(String name) { return List.copyOf(properties.getOrDefault(name, List.of())); }

    public boolean put(String name, Property property) {
        return properties.computeIfAbsent(name, key -> new ArrayList<>()).add(property);
    }
}
