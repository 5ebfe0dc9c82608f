// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** An event channel: subscribers in subscription order; {@link #emit} calls each of them in that order. */
public class EventObservable<T> {
    private final List<Consumer<T>> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(Consumer<T> handler) { subscribers.add(handler); }

    /** Calls every subscriber with the event; an exception from one stops the rest and reaches the caller. */
    public void emit(T event) {
        for (Consumer<T> subscriber : subscribers) subscriber.accept(event);
    }
}
