/*
 * Syncs a list of dilation zones, each with an owner UUID, a world key, a center, a radius, a
 * factor and a dimension-wide flag. write sends the zone count and then each zone's fields in
 * record order. read checks the count before building the list and then reads each zone back in
 * that same order.
 */
package net.evvenia.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncDilationZonesPayload(List<Zone> zones) implements ModPayload {

    public static final class_8710.class_9154<SyncDilationZonesPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "sync_zones"));
    public static final class_9139<class_9129, SyncDilationZonesPayload> CODEC = PayloadCodecs.codec(SyncDilationZonesPayload::read);

    /**
     * One zone as sent over the wire; the order of the record's fields is the encoding order.
     */
    public record Zone(UUID owner, class_2960 world, class_243 center, double radius, double factor, boolean dimensionWide) {
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        // The count goes first so that read knows how many zone records follow.
        buf.method_10804(zones.size());
        for (Zone zone : zones) {
            buf.method_10797(zone.owner());
            buf.method_10812(zone.world());
            buf.method_52940(zone.center().field_1352);
            buf.method_52940(zone.center().field_1351);
            buf.method_52940(zone.center().field_1350);
            buf.method_52940(zone.radius());
            buf.method_52940(zone.factor());
            buf.method_52964(zone.dimensionWide());
        }
    }

    public static SyncDilationZonesPayload read(class_2540 buf) {
        int size = buf.method_10816();
        // A count outside 0 to 4096 stops decoding with an exception, so a corrupt count can never
        // size the list allocation below. For example, 5000 is rejected while 4096 is accepted.
        if (size < 0 || size > 4096) {
            throw new IllegalArgumentException("Invalid dilation zone count: " + size);
        }
        // Presized from the checked count, so it holds at most 4096 entries.
        List<Zone> zones = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            zones.add(new Zone(buf.method_10790(), buf.method_10810(),
                    new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    buf.readDouble(), buf.readDouble(), buf.readBoolean()));
        }
        return new SyncDilationZonesPayload(zones);
    }
}
