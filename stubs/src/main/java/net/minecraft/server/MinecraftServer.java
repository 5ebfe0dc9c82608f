// Plain stand-in for Minecraft's server, written for this project: a world folder, players, a tick loop.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.UUID;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

/**
 * The server: keeps its world folder, lets players log in and out (their data saved under
 * playerdata/), receives their clients' packets and runs 20 ticks a second when driven.
 * Everything runs on one thread, so {@link #execute} runs its task at once.
 */
public class MinecraftServer implements Executor {
    private record Inbound(class_3222 player, class_2960 id, byte[] bytes) {}

    private final Path worldDir;
    private final class_3218 overworld;
    private final class_3324 playerManager;
    private final class_3312 userCache;
    private final class_2170 commandManager = new class_2170();
    private final class_2995 scoreboard = new class_2995();
    private final class_1863 recipeManager = new class_1863();
    private final Deque<Inbound> inbound = new ArrayDeque<>();
    private int ticks;
    private boolean running = true;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.userCache = new class_3312(worldDir.resolve("usercache.json"));
        this.playerManager = new class_3324(worldDir.resolve("ops.json"));
        this.overworld = new class_3218(this);
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), null, class_2170.class_5364.field_25419);
        commandManager.method_9235().register(class_2170.method_9247("reload").requires(source -> source.method_9259(2)).executes(context -> {
            reloadResources();
            context.getSource().method_9226(() -> class_2561.method_43470("Reloading!"), true);
            return 1;
        }));
        // /op NAME: a player online or known to the server becomes an operator.
        commandManager.method_9235().register(class_2170.method_9247("op").requires(source -> source.method_9259(3))
                .then(class_2170.method_9244("targets", com.mojang.brigadier.arguments.StringArgumentType.word()).executes(context -> {
                    String name = com.mojang.brigadier.arguments.StringArgumentType.getString(context, "targets");
                    GameProfile profile = userCache.method_14515(name).orElse(null);
                    if (profile == null) throw new com.mojang.brigadier.exceptions.CommandSyntaxException("That player does not exist");
                    if (playerManager.method_14569(profile)) throw new com.mojang.brigadier.exceptions.CommandSyntaxException("Nothing changed. The player already is an operator");
                    playerManager.method_14582(profile);
                    context.getSource().method_9226(() -> class_2561.method_43470("Made " + profile.getName() + " a server operator"), true);
                    return 1;
                })));
        class_6852.method_39986(commandManager.method_9235());
        class_3115.method_13595(commandManager.method_9235(), null);
        reloadResources();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public Path getWorldDir() { return worldDir; }
    public Path method_27050(class_5218 path) { return worldDir.resolve(path.field_24189).normalize(); } // getSavePath
    @Override public void execute(Runnable task) { task.run(); }
    public class_3324 method_3760() { return playerManager; } // getPlayerManager
    public class_3312 method_3793() { return userCache; } // getUserCache
    public int method_3780() { return ticks; } // getTicks
    public class_2168 method_3739() { return new class_2168(this, null, 4); } // getCommandSource
    public class_2170 method_3734() { return commandManager; } // getCommandManager
    public class_2995 method_3845() { return scoreboard; } // getScoreboard
    public class_1863 method_3772() { return recipeManager; } // getRecipeManager
    public class_3218 method_30002() { return overworld; } // getOverworld
    public Iterable<class_3218> method_3738() { return java.util.List.of(overworld); } // getWorlds
    public class_5455.class_6890 method_30611() { return overworld.method_30349(); } // getRegistryManager
    public boolean method_3806() { return running; } // isRunning
    /** getPermissionLevel: an operator has the op permission level, 4; anyone else 0. */
    public int method_3835(GameProfile profile) { return playerManager.method_14569(profile) ? 4 : 0; }

    /**
     * Loads the data packs (every data/ folder on the class path) into the recipe manager and
     * through the registered reload listeners, at start and on /reload, then runs the end-of-reload event.
     */
    public void reloadResources() {
        class_3300 data = new host.ClasspathResources("data");
        recipeManager.load(data);
        java.util.concurrent.Executor now = Runnable::run;
        class_3302.class_4045 barrier = java.util.concurrent.CompletableFuture::completedFuture;
        for (var listener : net.fabricmc.fabric.api.resource.ResourceManagerHelper.get(class_3264.field_14190).getListeners()) {
            listener.method_25931(barrier, data, class_3694.field_16280, class_3694.field_16280, now, now).join();
        }
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, data, true);
    }

    /**
     * A player logs in: their saved data is read, their client is sent their inventory, selected slot
     * and operator level, then the join event runs. A client that comes back to a player still online
     * (see {@link class_3244#away}) takes up their connection: it is sent the same, then what waited for it.
     */
    public class_3222 login(UUID uuid, String name, class_3244.ClientLink client) {
        class_3222 player = playerManager.method_14602(uuid);
        if (player == null) {
            GameProfile profile = new GameProfile(uuid, name);
            userCache.add(profile);
            player = new class_3222(this, overworld, profile);
            class_2487 saved = readNbt(playerFile(uuid));
            if (saved != null) player.method_5651(saved);
            playerManager.add(player);
            overworld.method_8649(player);
        }
        if (client != null) player.field_13987.connect(client);
        player.field_7498.method_34252();
        player.field_13987.sendSelectedSlot(player.method_31548().field_7545);
        player.field_13987.sendPermissionLevel(player.method_5691());
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, this);
        player.field_13987.sendWaiting();
        return player;
    }

    /** A player logs out: the disconnect event runs, then their data is saved. */
    public void logout(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        savePlayer(player);
        playerManager.remove(player);
        overworld.removeEntity(player);
        player.onDisconnect();
    }

    public void savePlayer(class_3222 player) {
        try {
            class_2507.write(player.method_5647(new class_2487()), playerFile(player.method_5667()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A packet from a player's client, handled at the start of the next tick. */
    public void receive(class_3222 player, class_2960 id, byte[] bytes) { inbound.add(new Inbound(player, id, bytes)); }

    public void tick() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (Inbound packet; (packet = inbound.poll()) != null; ) {
            if (!packet.player().method_14239()) ServerPlayNetworking.receive(packet.player(), packet.id(), packet.bytes());
        }
        com.cobblemon.mod.common.api.scheduling.ServerTaskTracker.tick();
        ticks++;
        overworld.tick();
        for (class_3222 player : playerManager.method_14571()) player.method_5773();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Logs everyone out and saves the world. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) logout(player);
        overworld.save();
        running = false;
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    private Path playerFile(UUID uuid) { return worldDir.resolve("playerdata").resolve(uuid + ".dat"); }

    public static class_2487 readNbt(Path file) {
        try {
            return Files.exists(file) ? class_2507.read(file) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
