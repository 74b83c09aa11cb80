package com.velvera.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.api.Model;
import com.velvera.live.entity.User;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Waits, clicks and the live login shared by the screen tests. */
public final class UiTestSupport {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private UiTestSupport() {
    }

    /** Runs the main looper (and its frames) for up to ten seconds of real time, until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The row of a list at a position, once laid out. */
    public static View item(RecyclerView list, int position) throws InterruptedException {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Logs the live account in with its password, as the live API's own login does. */
    public static void logIn(String phone, String password) throws InterruptedException {
        endLoadsInFlight();
        Model.INSTANCE.login(phone, null, password).subscribe(response -> { }, error -> { });
        await(User.INSTANCE::isLogin);
    }

    /** Keeps a screen a test builds, so that closeAll() destroys it (it leaves EventBus and its timers). */
    public static <T extends ActivityController<?>> T track(T controller) {
        opened.add(controller);
        return controller;
    }

    /** Destroys the screens tracked since the last call, newest first. */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = opened.get(i);
            if (controller.get().isDestroyed()) continue;
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                controller.destroy();
            }
        }
        opened.clear();
    }

    /**
     * Robolectric empties the main looper between tests: an EventBus main-thread poster whose message
     * went with it stays "active" and never delivers again. Its leftovers (earlier tests' events) are
     * dropped and the poster made idle, as at a process start.
     */
    public static void restartEventBus() {
        try {
            restartPoster();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Likewise a global load (followed anchors, leagues, matches, user info) whose finish went with
     * the looper stays "in flight" and drops every later call: its flags are cleared.
     */
    private static void endLoadsInFlight() {
        try {
            for (String name : new String[] {"isLoadingStarAnchor", "isLoadingStarLeague", "isLoadingUserInfo"}) {
                field(GlobalViewModel.class, name).setBoolean(GlobalViewModel.INSTANCE, false);
            }
            ((Map<?, ?>) field(GlobalViewModel.class, "isLoadingStarMatch").get(GlobalViewModel.INSTANCE)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void restartPoster() throws ReflectiveOperationException {
        Object poster = field(EventBus.class, "mainThreadPoster").get(EventBus.getDefault());
        Object queue = field(poster.getClass(), "queue").get(poster);
        Method poll = queue.getClass().getDeclaredMethod("poll");
        poll.setAccessible(true);
        synchronized (poster) {
            while (poll.invoke(queue) != null) {
            }
            field(poster.getClass(), "handlerActive").setBoolean(poster, false);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
