// Plain stand-in for JEI's own client side (not its API), written for this project.
package mezz.jei;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

/**
 * JEI's client entry point: once the client has started, it calls every mod's
 * {@code jei_mod_plugin} entry point, first for item subtypes, then for recipes, and keeps what the
 * plugins register: their ids, the subtype interpreters by item and the recipes by recipe type.
 */
public final class JeiStandIn implements ClientModInitializer {
    private static final List<class_2960> PLUGINS = new ArrayList<>();
    private static final Map<class_1792, ISubtypeInterpreter<class_1799>> SUBTYPES = new LinkedHashMap<>();
    private static final Map<RecipeType<?>, List<Object>> RECIPES = new LinkedHashMap<>();

    @Override
    public void onInitializeClient() {
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> loadPlugins());
    }

    private static void loadPlugins() {
        PLUGINS.clear();
        SUBTYPES.clear();
        RECIPES.clear();
        List<IModPlugin> plugins = FabricLoader.getInstance().getEntrypoints("jei_mod_plugin", IModPlugin.class);
        for (IModPlugin plugin : plugins) {
            PLUGINS.add(plugin.getPluginUid());
            plugin.registerItemSubtypes(SUBTYPES::put);
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipes(new IRecipeRegistration() {
                @Override public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
                    RECIPES.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(recipes);
                }
            });
        }
    }

    public static List<class_2960> plugins() { return PLUGINS; }
    public static Map<class_1792, ISubtypeInterpreter<class_1799>> subtypes() { return SUBTYPES; }
    public static Map<RecipeType<?>, List<Object>> recipes() { return RECIPES; }
}
