// Stand-in for Minecraft's class_1675 (ProjectileUtil): the nearest entity a segment passes
// through, and what an entity's next move would hit.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public class class_1675 {
    /**
     * Unlike the game's raycast, each candidate's box is widened by a fixed 0.3 instead of its own
     * targeting margin, and a start already inside a box has no special case.
     */
    public static class_3966 method_18075(class_1297 except, class_243 start, class_243 end, class_238 box, Predicate<? super class_1297> predicate, double maxDistanceSq) {
        class_3966 best = null;
        double bestSq = maxDistanceSq;
        for (class_1297 e : except.method_37908().method_8333(except, box, predicate)) {
            Optional<class_243> hit = e.method_5829().method_1014(0.3).method_992(start, end);
            if (hit.isPresent()) {
                double d = start.method_1025(hit.get());
                if (d < bestSq) {
                    bestSq = d;
                    best = new class_3966(e, hit.get());
                }
            }
        }
        return best;
    }

    public static class_239 method_49997(class_1297 entity, Predicate<? super class_1297> predicate) {
        class_243 start = entity.method_19538();
        class_243 end = start.method_1019(entity.method_18798());
        class_3965 block = entity.method_37908().method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity));
        if (block.method_17783() != class_239.class_240.field_1333) end = block.method_17784();
        class_238 sweep = entity.method_5829().method_991(entity.method_5829().method_997(end.method_1020(start))).method_1014(1.0);
        class_3966 hit = method_18075(entity, start, end, sweep, predicate, Double.MAX_VALUE);
        return hit != null ? hit : block;
    }
}
