// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for world.gen.structure.Structure: a structure, with the biomes it generates in. */
public class class_3195 {
    private final class_6885<class_1959> validBiomes;

    public class_3195(class_6885<class_1959> validBiomes) { this.validBiomes = validBiomes; }

    public class_6885<class_1959> method_41607() { return validBiomes; } // getValidBiomes
}
