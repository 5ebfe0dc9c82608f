// Plain stand-in for Fabric Loader's mixin bootstrap, written for this project (not the real loader).
package net.fabricmc.loader.impl;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Found by sponge-mixin through META-INF/services; names {@link StandInMixinService}. */
public final class StandInMixinBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "StandInFabric"; }
    @Override public String getServiceClassName() { return StandInMixinService.class.getName(); }
    @Override public void bootstrap() {}
}
