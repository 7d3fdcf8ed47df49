/*
 * Tells clients that two entities' weapons clashed: the two entity ids, the contact point and the
 * clash axis. Written in declaration order, each vector as three doubles, and read back the same
 * way.
 */
package net.evvenia.network;

import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record WeaponClashPayload(int firstId, int secondId, class_243 contact, class_243 direction) implements ModPayload {

    public static final class_8710.class_9154<WeaponClashPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "weapon_clash"));
    public static final class_9139<class_9129, WeaponClashPayload> CODEC = PayloadCodecs.codec(WeaponClashPayload::read);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_10804(firstId);
        buf.method_10804(secondId);
        buf.method_52940(contact.field_1352);
        buf.method_52940(contact.field_1351);
        buf.method_52940(contact.field_1350);
        buf.method_52940(direction.field_1352);
        buf.method_52940(direction.field_1351);
        buf.method_52940(direction.field_1350);
    }

    public static WeaponClashPayload read(class_2540 buf) {
        return new WeaponClashPayload(buf.method_10816(), buf.method_10816(),
                new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble()));
    }
}
