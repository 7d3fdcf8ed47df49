// Stand-in for Fabric Loader's Mixin service bootstrap: nothing to prepare before the service.
package stubs.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class HostMixinServiceBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "StandInHost";
    }

    @Override
    public String getServiceClassName() {
        return HostMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
