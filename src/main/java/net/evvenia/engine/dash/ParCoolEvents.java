/*
 * Hooks ParCool action events through reflection so the mod also runs without ParCool. register
 * finds the event root class in either package and subscribes handlers for the start and tick post
 * events. It then switches DashManager to external wall movement. Any lookup failure leaves
 * Sandy's own wall movement in place and is logged.
 */
package net.evvenia.engine.dash;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.minecraft.class_3222;
import net.evvenia.EvveniaMod;
import net.evvenia.network.DashFeedbackPayload;

/** Optional ParCool events routed through Sandy's shared movement feedback. */
public final class ParCoolEvents {
	private static final String API = "com.alrex.parcool.api.action.";
	private static final String ACTIONS = "com.alrex.parcool.common.action.impl.";

	private ParCoolEvents() {}

	public static <E> void register(Class<E> eventType, Registrar<E> registrar) {
		try {
			// Falls back to the event class in ParCool's unstable package.
			Class<?> root;
			try {
				root = Class.forName("com.alrex.parcool.api.action.ParCoolActionEvent");
			} catch (ClassNotFoundException unstable) {
				root = Class.forName("com.alrex.parcool.api.unstable.action.ParCoolActionEvent");
			}
			String api = root.getName();
			// asSubclass throws ClassCastException when the event does not extend the caller's
			// eventType, and the outer catch handles that.
			Class<? extends E> start = Class.forName(api + "$Start$Post").asSubclass(eventType);
			Class<? extends E> tick = Class.forName(api + "$Tick$Post").asSubclass(eventType);
			Method getPlayer = root.getMethod("getPlayer");
			Method getAction = root.getMethod("getAction");
			Class<?> baseAction = getAction.getReturnType();
			// For the stable package, getDoingTick is looked up on ContinuableAction rather than
			// on the return type of getAction.
			if (api.startsWith(API)) baseAction = Class.forName(API + "ContinuableAction");
			MethodHandle getDoingTick = MethodHandles.publicLookup()
					.findVirtual(baseAction, "getDoingTick", MethodType.methodType(int.class));
			registrar.subscribe(start, event -> forward(event, getPlayer, getAction, getDoingTick, true));
			registrar.subscribe(tick, event -> forward(event, getPlayer, getAction, getDoingTick, false));
			DashManager.useExternalWallMovement();
			EvveniaMod.LOGGER.info("ParCool parkour effects enabled");
		} catch (ReflectiveOperationException | LinkageError | IllegalArgumentException | ClassCastException error) {
			EvveniaMod.LOGGER.warn("ParCool action API unavailable; using Sandy wall movement", error);
		}
	}

	private static void forward(
			Object event,
			Method getPlayer,
			Method getAction,
			MethodHandle getDoingTick,
			boolean start) {
		try {
			if (!(getPlayer.invoke(event) instanceof class_3222 player)) return;
			Object action = getAction.invoke(event);
			// Actions are matched by exact class name, so other actions, including subclasses,
			// produce no effect.
			int effect = switch (action.getClass().getName()) {
				case ACTIONS + "HorizontalWallRun" -> DashFeedbackPayload.WALL_RUN;
				case ACTIONS + "WallJump" -> DashFeedbackPayload.PARKOUR_WALL_JUMP;
				case ACTIONS + "Slide" -> DashFeedbackPayload.PARKOUR_SLIDE;
				default -> -1;
			};

			if (effect < 0) return;
			// Tick events skip wall jumps entirely and emit the other effects on every third
			// action tick, never on tick 0.
			if (!start) {
				if (effect == DashFeedbackPayload.PARKOUR_WALL_JUMP) return;
				int age = (int) getDoingTick.invoke(action);
				if (age == 0 || age % 3 != 0) return;
			}
			DashManager.parkourFeedback(player, effect, start);
		} catch (Throwable expected) {
			// Errors propagate, while anything else thrown by the reflective calls is only logged
			// at debug level.
			if (expected instanceof Error error) throw error;
			EvveniaMod.LOGGER.debug("Could not read a ParCool action event", expected);
		}
	}

	@FunctionalInterface
	public interface Registrar<E> {
		<T extends E> void subscribe(Class<T> type, Consumer<T> listener);
	}
}
