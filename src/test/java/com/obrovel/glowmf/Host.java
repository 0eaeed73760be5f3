package com.obrovel.glowmf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.MediaStoreStub;
import stubs.WallpaperApiStub;

/**
 * The host's part, shared by the start (Launch) and the tests: the API stand-in with the setting
 * pointed at it, the MediaStore stand-in registered, and the main looper run while background work
 * (OkHttp, Glide) finishes.
 */
final class Host {
    private static WallpaperApiStub api;

    private Host() {
    }

    static void start() {
        if (api == null) {
            try {
                api = new WallpaperApiStub();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Glide keeps one instance for the process; each test has an application of its own.
        Glide.tearDown();
        // A phone's screen is in touch mode: taps do not move the focus (and scroll lists to it).
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        System.setProperty("glowmf.api.url", api.baseUrl());
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** The activity that the given one started last, created as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list's item at a position, scrolled into view. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user's swipe up, once the list shows its items: the list scrolls down (dy > 0). */
    static void swipeUp(RecyclerView list) {
        await(() -> list.getChildCount() > 0 && !list.isLayoutRequested());
        list.scrollBy(0, 10_000);
    }

    /** What the user's pull-down does: the spinner shows and the layout's refresh listener runs. */
    static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A server in the stand-in's place for the error paths and slow answers: requests whose path
     * holds pathPart get the answers in turn, every other request the stand-in's answer. The setting
     * first points at a closed port (network failure); use() points it at the server.
     */
    static MockWebServer server(String pathPart, MockResponse... answers) throws IOException {
        System.setProperty("glowmf.api.url", "http://127.0.0.1:9/v1.0.0");
        Queue<MockResponse> queue = new ConcurrentLinkedQueue<>(Arrays.asList(answers));
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = request.getPath().contains(pathPart) ? queue.poll() : null;
                return answer != null ? answer : new MockResponse().setBody(stub(request.getPath()));
            }
        });
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        return server;
    }

    /** The stand-in's answer to a path such as /v1.0.0/collection/list_id?category_id=1&page=2. */
    static String stub(String path) {
        try (java.io.InputStream in = new java.net.URL(api.baseUrl().replace("/v1.0.0", "") + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void use(MockWebServer server) {
        System.setProperty("glowmf.api.url", server.url("/v1.0.0").toString());
    }

    /** Runs the main looper for a while, as late answers arrive and are handled. */
    static void runFor(long millis) {
        long until = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > until);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The texts of the shown TextViews (buttons too) under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
