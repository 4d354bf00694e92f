/*
 * Static helpers shared by screen tests. await advances the main looper in 20 ms steps while real
 * time passes, so both work posted to the looper and background threads make progress. texts,
 * listTexts and itemTexts flatten view trees into newline-separated text for contains checks.
 * child and started locate a matching view or started intent.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Waiting for the backend's answers and reading screens, for the browse and search tests. */
public class BrowseSupport {

    /**
     * Runs the main looper, its clock going along with real time, until the condition holds, for
     * at most 10 s.
     */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            // Sleeping gives other threads real time, and idleFor moves the looper's clock on by
            // the same 20 ms.
            while (!condition.call() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The condition is checked once more after the loop, so one that turns true on the
            // last step still passes.
            assertTrue(what + " not within 10 s", condition.call());
        } catch (Exception e) {
            // Exceptions from the condition or the sleep are wrapped. The assertion above is an
            // Error, so it passes through unwrapped.
            throw new AssertionError(e);
        }
    }

    /** The main screen with its mine tab loaded, which stores the store's settings. */
    public static MainActivity mineTabLoaded() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_MINE);
        // The mine tab counts as loaded once ll_mine_order has any child.
        await("the mine tab", () -> ((ViewGroup) main.findViewById(R.id.ll_mine_order)).getChildCount() > 0);
        return main;
    }

    /** The texts of the view and all views inside it, one a line. */
    public static String texts(View view) {
        // A TextView gives its own text and is not searched further. A view that is neither a
        // TextView nor a group gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The texts of every item of the list, as scrolling through it would show them. */
    public static String listTexts(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A list without an adapter gives an empty string.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Every position gets its own new holder, bound but never attached, so items that are
            // not laid out are read too. For example, 3 items give 3 holders.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            sb.append(itemTexts(holder.itemView));
        }
        return sb.toString();
    }

    /** The texts of a list item, the items of a list inside it included. */
    private static String itemTexts(View view) {
        // A nested RecyclerView is read through its adapter, the same way as the outer list.
        if (view instanceof RecyclerView) {
            return listTexts((RecyclerView) view);
        }
        if (!(view instanceof ViewGroup)) {
            return texts(view);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(itemTexts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first child of the group whose texts hold the text; null when none (or no group). */
    public static View child(View group, String text) {
        // Putting the instanceof test in the loop condition makes a non-group return null. Only
        // direct children are returned, but each is matched on the texts of its whole subtree.
        for (int i = 0; group instanceof ViewGroup && i < ((ViewGroup) group).getChildCount(); i++) {
            if (texts(((ViewGroup) group).getChildAt(i)).contains(text)) {
                return ((ViewGroup) group).getChildAt(i);
            }
        }
        return null;
    }

    /** The next started activity of the wanted class, skipping others; null when none. */
    public static Intent started(Activity activity, Class<?> wanted) {
        Intent next;
        // Each call takes intents off the queue, so the skipped ones are gone for later calls.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(wanted.getName())) {
                return next;
            }
        }
        return null;
    }
}
