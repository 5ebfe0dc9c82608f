// The host's part, written for this project: starts the stand-in server and a client logged in
// as a player, runs the mod's entry points, and plays the player's actions read from standard input.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Stream;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelGUI;
import com.cobblemon.mod.common.client.gui.interact.wheel.Orientation;
import com.cobblemon.mod.common.command.PokemonCommands;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.trade.ActiveTrade;
import com.cobblemon.mod.common.trade.PlayerTradeParticipant;
import com.cobblemon.mod.common.trade.TradeManager;
import mezz.jei.JeiStandIn;
import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.lwjgl.glfw.GLFW;

/**
 * Actions, one a line: {@code /command}, {@code give ITEM_ID [COUNT]}, {@code use},
 * {@code key NAME} (a key binding's translation key: the game's own, such as {@code key.use}, or a
 * mod's), {@code click X Y}, {@code scroll X Y AMOUNT},
 * {@code type TEXT} (on the open screen), {@code press KEYCODE} (through the keyboard), {@code tick N},
 * {@code screenshot FILE.png}, {@code login NAME}, {@code quit}; {@code give ITEM_ID[custom_data={...}]},
 * {@code switch NAME} (the client goes to another player, the one it leaves stays online), {@code op NAME}
 * (the console's {@code /op}), {@code sneak}, {@code stand}, {@code move X Y} (the mouse cursor),
 * {@code hold KEYCODE}, {@code release KEYCODE}; {@code craft ITEM_ID...} (one of each from the
 * inventory, through the recipe manager), {@code jei} (what the JEI plugins registered). A frame is
 * drawn after each action, and the host stops when the client is asked to stop. Screen changes are
 * printed, and menus the server opens ({@code [menu]}).
 * The world knows the structures in {@link #STRUCTURES}, which {@code /place structure} places.
 * The Pokémon host mod's part: {@code party}, {@code sendout SLOT} (a party slot, 1 to 6),
 * {@code wheel} (interact with the nearest own Pokémon), {@code choose NORTH|EAST|SOUTH|WEST} (on the
 * wheel), {@code battle WINNER} (ends the winner's battle), {@code trade MY_SLOT THEIR_SLOT}
 * (completes the player's trade).
 */
public final class HostExample {
    /** The game's overworld structures that this host's world knows; all generate in plains, its one biome. */
    private static final String[] STRUCTURES = {"village_plains", "pillager_outpost", "mineshaft", "stronghold"};

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        FabricLoaderImpl.setGameDir(gameDir);
        class_310 client = new class_310();
        client.messageSink = (message, overlay) -> System.out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
        Launcher.runEntrypoints(EnvType.CLIENT);
        client.start();
        for (String id : STRUCTURES) class_2378.method_10230(class_1937.STRUCTURES, class_2960.method_60655("minecraft", id), new class_3195(class_6885.method_40246(class_1937.PLAINS_ENTRY)));
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        class_3222 player = login(client, server, "Player");
        String shownScreen = null;
        class_1703 shownMenu = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            String[] parts = line.split(" ", 2);
            switch (parts[0]) {
                case "tick" -> { for (int i = parts.length > 1 ? Integer.parseInt(parts[1]) : 1; i > 0 && client.method_22108(); i--) { server.tick(); client.tick(); client.field_1773.method_3192(new class_9779(), true); } }
                case "give" -> {
                    // ITEM_ID, then its components as the game's /give takes them ([custom_data={...}]), then a count.
                    String arg = parts[1].trim();
                    int open = arg.indexOf('['), close = arg.lastIndexOf(']');
                    String id = open < 0 ? arg.split(" ")[0] : arg.substring(0, open);
                    String components = open < 0 ? "" : arg.substring(open, close + 1), rest = arg.substring(open < 0 ? id.length() : close + 1).trim();
                    class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
                    if (item == null) { System.out.println("No item " + id); break; }
                    class_1799 stack = new class_1799(item, rest.isEmpty() ? 1 : Integer.parseInt(rest));
                    if (!components.isEmpty()) {
                        if (!components.startsWith("[custom_data=")) { System.out.println("Only custom_data is taken: " + components); break; }
                        try {
                            stack.method_57379(class_9334.field_49628, class_9279.method_57456(class_2522.method_10718(components.substring(13, components.length() - 1))));
                        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) { System.out.println(e.getMessage()); break; }
                    }
                    System.out.println("Gave " + stack.method_7947() + " " + id);
                    // As the game's /give: into the server's inventory, whose changes then go to the client.
                    player.method_31548().method_7394(stack);
                    player.field_7512.method_7623();
                    client.tick();
                }
                case "use" -> {
                    // The use key pressed, as the game reads it with no screen open: the main hand's item, else the offhand's.
                    if (client.field_1755 != null) { System.out.println("A screen is open"); break; }
                    if (client.field_1724.method_6047().method_7960() && client.field_1724.method_6079().method_7960()) { System.out.println("Nothing in hand"); break; }
                    client.field_1690.field_1904.method_23481(true); client.tick(); client.field_1690.field_1904.method_23481(false);
                    server.tick(); client.tick();
                }
                case "press" -> {
                    // A key goes through the keyboard, which hands it to the open screen if any.
                    int key = Integer.parseInt(parts[1].trim());
                    client.field_1774.method_1466(client.method_22683().method_4490(), key, 0, GLFW.GLFW_PRESS, 0);
                    client.field_1774.method_1466(client.method_22683().method_4490(), key, 0, GLFW.GLFW_RELEASE, 0);
                    client.tick();
                }
                case "hold", "release", "sneak", "stand" -> {
                    // A key goes down or up on the window, then through the keyboard; sneaking is holding the sneak key.
                    boolean down = parts[0].equals("hold") || parts[0].equals("sneak");
                    int key = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : client.field_1690.field_1832.boundCode();
                    client.method_22683().setKeyDown(key, down);
                    client.field_1774.method_1466(client.method_22683().method_4490(), key, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
                    client.tick();
                }
                case "move" -> {
                    // The cursor, given in GUI coordinates, as the window reports it in pixels.
                    String[] a = parts[1].split(" ");
                    double scale = client.method_22683().method_4495();
                    client.field_1729.method_1600(client.method_22683().method_4490(), Double.parseDouble(a[0]) * scale, Double.parseDouble(a[1]) * scale);
                    // With no screen open, a frame turns the view, and a tick sends the new look to the server.
                    if (client.field_1755 == null) { client.field_1773.method_3192(new class_9779(), true); client.tick(); }
                }
                case "click", "scroll", "type" -> {
                    class_437 screen = client.field_1755;
                    if (screen == null) { System.out.println("No screen is open"); break; }
                    String[] a = parts[1].split(" ");
                    double scale = client.method_22683().method_4495();
                    if (!parts[0].equals("type")) client.field_1729.method_1600(client.method_22683().method_4490(), Double.parseDouble(a[0]) * scale, Double.parseDouble(a[1]) * scale);
                    switch (parts[0]) {
                        case "click" -> { double x = Double.parseDouble(a[0]), y = Double.parseDouble(a[1]); screen.method_25402(x, y, 0); screen.method_25406(x, y, 0); }
                        case "scroll" -> screen.method_25401(Double.parseDouble(a[0]), Double.parseDouble(a[1]), 0, Double.parseDouble(a[2]));
                        default -> parts[1].chars().forEach(c -> screen.method_25400((char) c, 0));
                    }
                    client.tick();
                }
                case "key" -> Stream.concat(Arrays.stream(client.field_1690.field_1839), KeyBindingHelper.registered().stream())
                        .filter(k -> k.method_1431().equals(parts[1])).findFirst()
                        .ifPresentOrElse(k -> { k.method_23481(true); client.tick(); k.method_23481(false); }, () -> System.out.println("No key binding " + parts[1]));
                case "screenshot" -> {
                    // As the game: a frame (the world, then the GUI at the window's scale), and the window's pixels saved.
                    client.field_1773.method_3192(new class_9779(), true);
                    class_318.method_1663(client.method_1522()).method_4325(gameDir.resolve(parts[1]).toFile());
                    System.out.println("Saved " + parts[1] + ", screen: " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getName()));
                }
                case "craft" -> {
                    // The named items, one of each, from the player's inventory into a crafting grid.
                    class_1661 inventory = player.method_31548();
                    java.util.List<Integer> slots = new java.util.ArrayList<>();
                    for (String id : parts[1].split(" ")) {
                        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
                        int slot = 0;
                        while (slot < inventory.method_5439() && (slots.contains(slot) || !inventory.method_5438(slot).method_31574(item))) slot++;
                        if (slot == inventory.method_5439()) { System.out.println("No " + id + " in the inventory"); slots = null; break; }
                        slots.add(slot);
                    }
                    if (slots == null || slots.size() > 9) break;
                    java.util.List<class_1799> grid = new java.util.ArrayList<>();
                    for (int slot : slots) grid.add(inventory.method_5438(slot));
                    while (grid.size() < 9) grid.add(class_1799.field_8037);
                    class_9694 input = class_9694.method_59986(3, 3, grid);
                    var recipe = server.method_3772().method_8132(class_3956.field_17545, input, player.method_51469());
                    if (recipe.isEmpty()) { System.out.println("No recipe crafts " + parts[1]); break; }
                    class_1799 result = recipe.get().comp_1933().method_8116(input, player.method_51469().method_30349());
                    for (int slot : slots) inventory.method_5438(slot).method_7934(1);
                    System.out.println("Crafted " + result.method_7947() + " " + class_7923.field_41178.method_10221(result.method_7909()) + " (recipe " + recipe.get().comp_1932() + ")");
                    inventory.method_7394(result);
                    player.field_7512.method_7623();
                    client.tick();
                }
                case "jei" -> {
                    System.out.println("[jei] plugins: " + JeiStandIn.plugins());
                    System.out.println("[jei] subtypes: " + JeiStandIn.subtypes().keySet().stream().map(i -> class_7923.field_41178.method_10221(i).toString()).toList());
                    JeiStandIn.recipes().forEach((type, recipes) -> {
                        System.out.println("[jei] " + type.getUid() + ": " + recipes.size() + " recipes");
                        for (Object r : recipes) {
                            if (!(r instanceof class_8786<?> entry)) { System.out.println("[jei]   " + r); continue; }
                            String inputs = String.join(" + ", entry.comp_1933().method_8117().stream().map(ingredient -> ingredient.method_8105().size() == 1
                                    ? class_7923.field_41178.method_10221(ingredient.method_8105().get(0).method_7909()).toString() : "one of " + ingredient.method_8105().size() + " items").toList());
                            class_1799 output = entry.comp_1933().method_8110(client.field_1687.method_30349());
                            System.out.println("[jei]   " + entry.comp_1932() + ": " + inputs + " -> " + (output.method_7960() ? "?" : class_7923.field_41178.method_10221(output.method_7909())));
                        }
                    });
                }
                case "party" -> {
                    java.util.List<Pokemon> slots = PlayerPartyStore.forPlayer(player.method_5667()).getSlots();
                    for (int i = 0; i < slots.size(); i++) if (slots.get(i) != null) System.out.println("[party] " + (i + 1) + ". " + slots.get(i).getSpecies().getName() + " lv" + slots.get(i).getLevel() + (slots.get(i).getShiny() ? " shiny" : ""));
                }
                case "sendout" -> {
                    Pokemon pokemon = PlayerPartyStore.forPlayer(player.method_5667()).get(Integer.parseInt(parts[1].trim()) - 1);
                    if (pokemon == null) { System.out.println("No Pokémon in that slot"); break; }
                    pokemon.sendOut(player.method_51469(), PokemonCommands.inFront(player, 2), player);
                    System.out.println("Sent out " + pokemon.getSpecies().getName());
                    server.tick(); client.tick();
                }
                case "wheel" -> {
                    // Interacting with one's own Pokémon: the nearest within 8 blocks, as the client's world has it.
                    class_746 self = client.field_1724;
                    PokemonEntity target = client.field_1687.method_8390(PokemonEntity.class, self.method_5829().method_1014(8), e -> self.method_5667().equals(e.method_6139()))
                            .stream().min(java.util.Comparator.comparingDouble(e -> e.method_5858(self))).orElse(null);
                    if (target == null) { System.out.println("No Pokémon of yours nearby"); break; }
                    InteractWheelGUI wheel = InteractWheelGUI.create(target.method_5667());
                    client.method_1507(wheel);
                    wheel.getOptions().forEach((side, option) -> System.out.println("[wheel] " + side + ": " + class_2561.method_43471(option.getTooltipText()).getString() + (option.getEnabled() ? "" : " (disabled)")));
                }
                case "choose" -> {
                    if (!(client.field_1755 instanceof InteractWheelGUI wheel)) { System.out.println("No wheel is open"); break; }
                    if (!wheel.choose(Orientation.valueOf(parts[1].trim().toUpperCase()))) System.out.println("Nothing to choose there");
                    server.tick(); client.tick();
                }
                case "battle" -> {
                    class_3222 winner = server.method_3760().method_14566(parts[1].trim());
                    PokemonBattle battle = winner == null ? null : PokemonBattle.of(winner.method_5667());
                    if (battle == null) { System.out.println("No battle for " + parts[1].trim()); break; }
                    battle.end(winner.method_5667());
                    System.out.println("The battle ended; " + parts[1].trim() + " won");
                    server.tick(); client.tick();
                }
                case "trade" -> {
                    ActiveTrade trade = TradeManager.INSTANCE.getActiveTrade(player.method_5667());
                    if (trade == null) { System.out.println("No open trade"); break; }
                    String[] a = parts[1].split(" ");
                    boolean first = ((PlayerTradeParticipant) trade.getPlayer1()).getPlayer() == player;
                    Pokemon mine = (first ? trade.getPlayer1() : trade.getPlayer2()).getParty().get(Integer.parseInt(a[0]) - 1);
                    Pokemon theirs = (first ? trade.getPlayer2() : trade.getPlayer1()).getParty().get(Integer.parseInt(a[1]) - 1);
                    if (mine == null || theirs == null) { System.out.println("No Pokémon in that slot"); break; }
                    trade.complete(first ? mine : theirs, first ? theirs : mine);
                    System.out.println("Traded " + mine.getSpecies().getName() + " for " + theirs.getSpecies().getName());
                    server.tick(); client.tick();
                }
                case "login" -> { client.disconnect(); server.logout(player); player = login(client, server, parts[1]); }
                case "switch" -> {
                    // The player left stays online; what the server says to them is printed with their name.
                    client.disconnect();
                    String left = player.method_7334().getName();
                    player.field_13987.away((message, overlay) -> System.out.println("[" + left + (overlay ? " action bar] " : " chat] ") + message.getString()));
                    player = login(client, server, parts[1]);
                }
                case "op" -> server.method_3734().method_44252(server.method_3739(), "op " + parts[1]);
                case "quit" -> { client.disconnect(); server.stop(); return; }
                default -> {
                    if (line.startsWith("/")) { client.method_1562().method_45730(line.substring(1)); server.tick(); client.tick(); }
                    else System.out.println("Unknown action: " + line);
                }
            }
            client.field_1773.method_3192(new class_9779(), true); // the game draws a frame continuously
            String screen = client.field_1755 == null ? null : client.field_1755.getClass().getName();
            if (screen != null && !screen.equals(shownScreen)) System.out.println("[screen] " + screen);
            shownScreen = screen;
            // A menu the server opened for the player (a crafting grid), by the game's class it is.
            if (player.field_7512 != shownMenu && player.field_7512 != player.field_7498) {
                Class<?> menu = player.field_7512.getClass();
                while (menu.isAnonymousClass()) menu = menu.getSuperclass();
                System.out.println("[menu] " + menu.getName());
            }
            shownMenu = player.field_7512;
            if (!client.method_22108()) { System.out.println("The client stopped"); break; }
        }
        client.disconnect();
        server.stop();
    }

    private static class_3222 login(class_310 client, MinecraftServer server, String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        boolean online = server.method_3760().method_14602(uuid) != null;
        class_3222 player = client.connect(server, uuid, name);
        System.out.println(online ? "The client is " + name + "'s again" : name + " joined the game");
        client.tick();
        return player;
    }
}
