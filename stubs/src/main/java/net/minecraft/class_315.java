// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.option.GameOptions. */
public class class_315 {
    public class_304 field_1832; // sneakKey
    public boolean field_1842; // hudHidden
    public class_304 field_1849; // rightKey
    public class_304 field_1867; // sprintKey
    public class_304 field_1881; // backKey
    public class_304 field_1894; // forwardKey
    public class_304 field_1903; // jumpKey
    public class_304 field_1904; // useKey
    public class_304 field_1913; // leftKey
    private class_5498 perspective = class_5498.field_26664;
    public class_5498 method_31044() { return perspective; } // getPerspective
    public void method_31043(class_5498 perspective) { this.perspective = perspective; } // setPerspective
}
