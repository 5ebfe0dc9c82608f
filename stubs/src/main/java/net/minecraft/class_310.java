// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.MinecraftClient. */
public class class_310 implements java.util.concurrent.Executor {
    private static class_310 instance;
    private final java.util.Deque<Runnable> inbound = new java.util.ArrayDeque<>();
    private boolean running = true;
    /** Where the chat and action-bar messages the player is shown go (the host prints them). */
    public java.util.function.BiConsumer<class_2561, Boolean> messageSink = (m, overlay) -> {};
    private class_634 networkHandler;

    public class_310() {
        instance = this;
        field_1690 = new class_315();
        field_1772 = new class_327();
        field_1764 = new class_1060();
        field_1773 = new class_757(this);
        field_1769 = new class_761(this);
    }

    @Override public void execute(Runnable task) { task.run(); }

    /** The item tint providers, built with the resources. */
    public class_325 itemColors = class_325.method_1706(new class_324());

    /** The client has started, after the mods' entry points: its resources load, then the started event runs. */
    public void start() {
        reloadResources();
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(this);
    }

    /**
     * Loads the client's resources as the game does once the mods have started: the item colours,
     * then every model JSON under assets/, each item's inventory model and the models the mods
     * ask for, baked into the model manager.
     */
    public void reloadResources() {
        itemColors = class_325.method_1706(new class_324());
        java.util.Map<class_2960, class_793> jsonModels = new java.util.HashMap<>();
        resourceManager.method_14488("models", id -> id.method_12832().endsWith(".json")).forEach((id, resource) -> {
            try (java.io.Reader reader = resource.method_43039()) {
                jsonModels.put(id, class_793.read(reader));
            } catch (java.io.IOException | RuntimeException e) {
                org.slf4j.LoggerFactory.getLogger("ModelLoader").warn("Bad model {}: {}", id, e.toString());
            }
        });
        class_1088 loader = new class_1088(new class_324(), class_3694.field_16280, jsonModels, java.util.Map.of());
        for (class_2960 itemId : class_7923.field_41178.method_10235()) {
            class_2960 modelId = class_2960.method_60655(itemId.method_12836(), "item/" + itemId.method_12832());
            loader.method_61076(new class_1091(itemId, "inventory"), loader.method_4726(modelId));
        }
        for (class_2960 id : net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin.collectModels()) {
            loader.method_61076(new class_1091(id, "fabric_resource"), loader.method_4726(id));
        }
        bakedModelManager.setModels(loader.bake());
    }

    /** Logs in to the server as a player: the client gets its world, player and connection. */
    public class_3222 connect(net.minecraft.server.MinecraftServer server, java.util.UUID uuid, String name) {
        field_1687 = new class_638();
        field_1724 = new class_746(field_1687, new com.mojang.authlib.GameProfile(uuid, name));
        field_1687.method_8649(field_1724);
        class_3222 serverPlayer = server.login(uuid, name, new class_3244.ClientLink() {
            @Override public void packet(class_2960 id, byte[] bytes) {
                inbound.add(() -> net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.receive(class_310.this, id, bytes));
            }
            @Override public void message(class_2561 message, boolean overlay) { messageSink.accept(message, overlay); }
            @Override public void slot(int slot, class_1799 stack) { inbound.add(() -> networkHandler.onSlotUpdate(slot, stack)); }
            @Override public void selectedSlot(int slot) { inbound.add(() -> field_1724.method_31548().field_7545 = slot); }
            @Override public void permissionLevel(int level) { inbound.add(() -> field_1724.method_3147(level)); }
            @Override public void entity(int id, String type, class_2487 data) { inbound.add(() -> addEntity(id, type, data)); }
            @Override public void entityRemoved(int id) {
                inbound.add(() -> { class_1297 e = field_1687.method_8469(id); if (e != null) e.method_31472(); });
            }
        });
        networkHandler = new class_634(server, serverPlayer);
        field_1724.field_3944 = networkHandler;
        return serverPlayer;
    }

    /** A server entity appears in the client's world: one of its class, with its id and its saved data. */
    private void addEntity(int id, String type, class_2487 data) {
        try {
            class_1297 entity = (class_1297) Class.forName(type).getConstructor(class_1937.class).newInstance(field_1687);
            entity.method_5838(id);
            entity.method_5651(data);
            field_1687.method_8649(entity);
        } catch (ReflectiveOperationException e) {
            org.slf4j.LoggerFactory.getLogger("ClientWorld").warn("Cannot show entity {} of {}: {}", id, type, e.toString());
        }
    }

    /** Leaves the server: the screen closes and the disconnect event runs. */
    public void disconnect() {
        method_1507(null);
        class_634 handler = networkHandler;
        networkHandler = null;
        inbound.clear();
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
        field_1724 = null;
        field_1687 = null;
    }

    /**
     * One client tick: the packets that arrived, the player's input, the screen, the key presses in
     * the world (with no screen open), the selected hotbar slot sent to the server if it changed,
     * then the end-of-tick event.
     */
    public void tick() {
        for (Runnable packet; (packet = inbound.poll()) != null; ) packet.run();
        if (field_1687 != null) field_1687.tick();
        if (field_1724 != null) field_1724.tickInput();
        if (field_1755 != null) field_1755.method_25393();
        if (field_1755 == null && field_1724 != null) method_1508();
        if (networkHandler != null) networkHandler.syncSelectedSlot();
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * handleInputEvents: a hotbar key selects its slot, the swap-hands key asks the server to swap
     * the main hand and offhand stacks, and each press of the use key uses the held item.
     */
    private void method_1508() {
        for (int i = 0; i < 9; i++) while (field_1690.field_1852[i].method_1436()) field_1724.method_31548().field_7545 = i;
        while (field_1690.field_1831.method_1436()) if (networkHandler != null) networkHandler.swapHands();
        while (field_1690.field_1904.method_1436()) method_1583();
    }

    /**
     * doItemUse: the item in the main hand is used, else (when the hand is empty or its use passes)
     * the offhand's, on the client and, through the connection, on the server.
     */
    private void method_1583() {
        for (class_1268 hand : class_1268.values()) {
            class_1799 held = field_1724.method_5998(hand);
            if (held.method_7960()) continue;
            if (networkHandler != null) networkHandler.syncSelectedSlot();
            class_1269 result = held.method_7909().method_7836(field_1687, field_1724, hand).method_5467();
            if (networkHandler != null) networkHandler.useItem(hand);
            if (result == class_1269.field_5812 || result == class_1269.field_21466) return;
        }
    }
    public class_638 field_1687; // world
    public class_315 field_1690; // options
    public class_746 field_1724; // player
    public class_437 field_1755; // currentScreen
    public class_1060 field_1764; // textureManager
    public class_327 field_1772; // textRenderer
    public class_757 field_1773; // gameRenderer
    public class_761 field_1769; // worldRenderer
    public final class_309 field_1774 = new class_309(this); // keyboard
    public final class_312 field_1729 = new class_312(this); // mouse
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_1092 bakedModelManager = new class_1092();
    public class_3300 method_1478() { return resourceManager; }
    private final class_3300 resourceManager = new host.ClasspathResources("assets"); // getResourceManager
    public class_918 method_1480() { return itemRenderer; }
    private final class_918 itemRenderer = new class_918(); // getItemRenderer
    public void method_1507(class_437 screen) { // setScreen
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, method_22683().method_4486(), method_22683().method_4502());
    } // setScreen
    public class_276 method_1522() { return framebuffer; }
    private final class_276 framebuffer = new class_276(854, 480); // getFramebuffer
    public class_320 method_1548() { return null; } // getSession
    public static class_310 method_1551() { return instance; } // getInstance
    public class_1092 method_1554() { return bakedModelManager; } // getBakedModelManager
    public class_898 method_1561() { return entityRenderDispatcher; } // getEntityRenderDispatcher
    public class_634 method_1562() { return networkHandler; } // getNetworkHandler
    public void method_1592() { running = false; } // scheduleStop: the host stops once the current action is done
    public boolean method_22108() { return running; } // isRunning
    public class_4071 method_18506() { return null; } // getOverlay
    public class_1041 method_22683() { return window; }
    private final class_1041 window = new class_1041(); // getWindow
}
