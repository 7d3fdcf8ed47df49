// Stand-in for Minecraft's class_897 (EntityRenderer): copies an entity into a render state
// (createRenderState + updateRenderState, with the name label when hasLabel allows it at the
// camera's distance), then submits what it draws to a render command queue.
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
    protected final class_5617.class_5618 context;
    protected float shadowRadius;

    protected class_897(class_5617.class_5618 context) {
        this.context = context;
    }

    /** shouldRender(entity, frustum, x, y, z): its box is in the frustum. */
    public boolean method_3933(T entity, class_4604 frustum, double x, double y, double z) {
        return frustum == null || frustum.method_23093(entity.method_5829());
    }

    /** hasLabel(entity, squaredDistance): a custom name within 64 blocks. */
    public boolean method_3921(T entity, double squaredDistance) {
        return entity.method_5797() != null && squaredDistance < 64.0 * 64.0;
    }

    /** getDisplayName(entity). */
    public class_2561 method_62426(T entity) {
        return entity.method_5797();
    }

    /** getTexture(entity) (1.21.1). */
    public class_2960 method_3931(T entity) {
        return null;
    }

    /** createRenderState(). */
    public abstract S method_55269();

    /** updateRenderState(entity, state, tickProgress): position, type, age, invisibility, light. */
    public void method_62354(T entity, S state, float tickProgress) {
        class_243 pos = entity.method_30950(tickProgress);
        state.field_53325 = pos.field_1352;
        state.field_53326 = pos.field_1351;
        state.field_53327 = pos.field_1350;
        state.entityType = entity.method_5864();
        state.age = entity.field_6012 + tickProgress;
        state.field_53333 = entity.method_5767();
        state.field_61820 = 0xF000F0;
        class_310 client = class_310.method_1551();
        double distance = client == null ? 0.0 : entity.method_5707(client.field_1773.method_19418().method_71156());
        state.displayName = method_3921(entity, distance) ? method_62426(entity) : null;
    }

    /** render(state, matrices, queue, camera): nothing of its own here (no labels, no shadows). */
    public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
    }

    /** Not in the game under this name: a fresh state taken from the entity. */
    public final S createState(T entity, float tickProgress) {
        S state = method_55269();
        method_62354(entity, state, tickProgress);
        return state;
    }

    public class_5617.class_5618 context() { return context; }
}
