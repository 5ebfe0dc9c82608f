// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for client.render.model.BakedModelManager: the baked models by id. */
public class class_1092 {
    private final class_1087 missing = new class_1087.Baked(class_1088.MISSING_ID, null);
    private Map<class_1091, class_1087> models = new HashMap<>();

    public void setModels(Map<class_1091, class_1087> models) { this.models = models; }
    public class_1087 method_4742(class_1091 id) { return models.getOrDefault(id, missing); } // getModel
    public class_1087 method_4744() { return missing; } // getMissingModel
}
