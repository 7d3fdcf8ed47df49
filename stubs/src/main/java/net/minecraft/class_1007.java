// Stand-in for Minecraft's class_1007 (PlayerEntityRenderer): the player model from the player
// layers, drawn with the player's skin texture.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_10055, class_591> {
    class_1007(class_5617.class_5618 context, boolean slim) {
        super(context, new class_591(context.method_32167(slim
                ? new class_5601(class_2960.method_60656("player_slim"), "main") : class_5602.field_27577), slim), 0.5F);
    }

    @Override
    public class_10055 method_55269() {
        return new class_10055();
    }

    @Override
    public void method_62354(class_742 player, class_10055 state, float tickProgress) {
        super.method_62354(player, state, tickProgress);
        state.field_53528 = player.method_5628();
        state.skin = player.method_52814().comp_1626().comp_3627();
    }

    @Override
    public class_2960 texture(class_10055 state) {
        return state.skin;
    }
}
