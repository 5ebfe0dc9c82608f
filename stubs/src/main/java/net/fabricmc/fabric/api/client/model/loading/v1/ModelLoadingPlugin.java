// Plain stand-in for Fabric API, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.class_2960;

/** Adds extra models to load. Plugins run each time the host loads models ({@link #collectModels()}). */
@FunctionalInterface
public interface ModelLoadingPlugin {
    void onInitializeModelLoader(Context pluginContext);

    static void register(ModelLoadingPlugin plugin) {
        ModelLoadingPlugins.PLUGINS.add(plugin);
    }

    /** For the host: the registered plugins, in registration order. */
    static List<ModelLoadingPlugin> registered() {
        return Collections.unmodifiableList(ModelLoadingPlugins.PLUGINS);
    }

    /** For the host: runs every plugin now and returns the model ids they added, in order, without repeats. */
    static Set<class_2960> collectModels() {
        Set<class_2960> ids = new LinkedHashSet<>();
        Context context = new Context() {
            @Override public void addModels(class_2960... models) { ids.addAll(Arrays.asList(models)); }
            @Override public void addModels(Collection<? extends class_2960> models) { ids.addAll(models); }
        };
        for (ModelLoadingPlugin plugin : ModelLoadingPlugins.PLUGINS) plugin.onInitializeModelLoader(context);
        return ids;
    }

    interface Context {
        void addModels(class_2960... ids);

        void addModels(Collection<? extends class_2960> ids);
    }
}
