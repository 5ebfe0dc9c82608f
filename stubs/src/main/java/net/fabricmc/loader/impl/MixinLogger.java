// Plain stand-in for Fabric Loader's mixin logging, written for this project (not the real loader).
package net.fabricmc.loader.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/** Sends sponge-mixin's log output to slf4j (both use "{}" placeholders). */
final class MixinLogger extends LoggerAdapterAbstract {
    private final Logger logger;

    MixinLogger(String name) {
        super(name);
        this.logger = LoggerFactory.getLogger(name);
    }

    private static org.slf4j.event.Level toSlf4j(Level level) {
        return switch (level) {
            // slf4j has no level above ERROR, so mixin's FATAL is logged as ERROR and can't be
            // told apart from it afterwards.
            case FATAL, ERROR -> org.slf4j.event.Level.ERROR;
            case WARN -> org.slf4j.event.Level.WARN;
            case INFO -> org.slf4j.event.Level.INFO;
            case DEBUG -> org.slf4j.event.Level.DEBUG;
            case TRACE -> org.slf4j.event.Level.TRACE;
        };
    }

    @Override
    public String getType() {
        return "slf4j";
    }

    @Override
    public void catching(Level level, Throwable t) {
        logger.atLevel(toSlf4j(level)).setCause(t).log("Catching {}", t.toString());
    }

    @Override
    public void log(Level level, String message, Object... params) {
        logger.atLevel(toSlf4j(level)).log(message, params);
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        logger.atLevel(toSlf4j(level)).setCause(t).log(message);
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        logger.atLevel(org.slf4j.event.Level.WARN).setCause(t).log("Throwing {}", t.toString());
        return t;
    }
}
