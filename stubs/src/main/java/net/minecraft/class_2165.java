// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for server.command.CommandOutput. */
public interface class_2165 {
    void method_43496(class_2561 message); // sendMessage
}
