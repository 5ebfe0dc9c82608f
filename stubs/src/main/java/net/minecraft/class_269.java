// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for scoreboard.Scoreboard: objectives by name, and each objective's scores by holder name. */
public class class_269 {
    private final Map<String, class_266> objectives = new LinkedHashMap<>();
    private final Map<class_266, Map<String, Integer>> scores = new HashMap<>();

    public class_266 method_1170(java.lang.String name) { return objectives.get(name); } // getNullableObjective

    /** addObjective: a new objective; the name must be free. */
    public class_266 method_1168(java.lang.String name, class_2561 displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        class_266 objective = new class_266(displayName);
        objectives.put(name, objective);
        return objective;
    }

    /** getScore: the holder's score on the objective, or null when it has none. */
    public class_9013 method_55430(class_9015 holder, class_266 objective) {
        Integer value = scores.getOrDefault(objective, Map.of()).get(holder.method_5820());
        return value == null ? null : () -> value;
    }

    /** getOrCreateScore: access to the holder's score on the objective, which starts at 0. */
    public class_9014 method_1180(class_9015 holder, class_266 objective) {
        Map<String, Integer> byHolder = scores.computeIfAbsent(objective, o -> new HashMap<>());
        byHolder.putIfAbsent(holder.method_5820(), 0);
        return value -> byHolder.put(holder.method_5820(), value);
    }
}
