/*
 * Helpers for codeless tracking that describe a view and mark it on screen. getViewPath builds a
 * slash-separated path from the root down to a view. It skips the wrapper FrameLayout that
 * wrapWithLabel inserts, because that wrapper carries the markViewKey tag, so a view keeps the
 * same path while it is labelled. A label is shown in one of three ways: painted into an
 * ImageView's bitmap, set as a TextDrawable background, or drawn by a translucent TextView in a
 * wrapper around the view. unwrapLabel undoes the wrapping, and setViewBackground puts a given
 * drawable back with the same ImageView-or-background choice. The other helpers read view text,
 * test whether a view sits in a container and convert drawables to bitmaps.
 */
package com.weltetia.jdma.analytics.codeless.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.jdma.analytics.codeless.chooseelement.TextDrawable;
import com.weltetia.jdma.common.crypto.CryptoUtils;
import com.weltetia.jdma.common.utils.StringUtils;

import java.lang.reflect.Method;

/**
 * 无埋点使用的View工具方法：View路径、View文字以及标签覆盖层
 */
public class ViewHelper {
    /**
     * The value goes through StringUtils.safeString before CryptoUtils.encrypt, the same
     * normalising step that encryptJoined applies to both of its parts.
     */
    public static String encryptString(String port) {
        return CryptoUtils.encrypt(StringUtils.safeString(port));
    }

    public static String encryptJoined(String port1, String port2) {
        port1 = StringUtils.safeString(port1);
        port2 = StringUtils.safeString(port2);
        // Both parts are joined with a single colon before one encrypt call, so the parts a and b
        // give the ciphertext of "a:b"; a colon inside either part cannot be told apart
        // afterwards.
        return CryptoUtils.encrypt(new StringBuilder(port1).append(":").append(port2)
                .toString());
    }

    /**
     * Returns an empty string for null, otherwise the recursive path plus a trailing slash.
     * Example: a TextView at child index 2 of a LinearLayout, which is child 0 of a root
     * FrameLayout whose parent is not a ViewGroup, gives
     * /FrameLayout/LinearLayout[0]/TextView[2]/.
     */
    public static String getViewPath(View view) {
        if (view == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            appendViewPath(view, builder);
            builder.append("/");
            return builder.toString();
        }
    }

    /**
     * Recurses to the top first and appends on the way back, so segments come out root first. Only
     * the topmost view, whose parent is missing or not a ViewGroup, is written without an index.
     */
    private static void appendViewPath(View v, StringBuilder builder) {
        if (v.getParent() == null ||
                v.getParent() instanceof ViewGroup == false) {
            builder.append("/").append(v.getClass()
                    .getSimpleName()); // no parent or parent is not a ViewGroup
            return;
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        // 父布局是标签包装层时，跳过包装层，使用包装层在其父布局中的位置
        if (parent.getTag(CodelessKeys.markViewKey) != null) {
            if (parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
                ViewGroup vvv = (ViewGroup) parent.getParent();
                int index = vvv.indexOfChild(parent);
                // Inside adapter-backed containers the child index is replaced: AdapterView and
                // RecyclerView give the adapter position, and ViewPager gives its current page, so
                // every child of a ViewPager gets the same current item number.
                if (AdapterView.class.isAssignableFrom(vvv.getClass())) {
                    index = ((AdapterView) vvv).getPositionForView(parent);
                } else if (RecyclerView.class.isAssignableFrom(vvv.getClass())) {
                    index = ((RecyclerView) vvv).getChildAdapterPosition(parent);
                } else if (ViewPager.class.isAssignableFrom(vvv.getClass())) {
                    index = ((ViewPager) vvv).getCurrentItem();
                }
                appendViewPath(vvv, builder);
                builder.append("/").append(v.getClass().getSimpleName()).append
                        ("[").append(index).append("]");
            } else {
                // A wrapper with no ViewGroup parent ends the path with the view's own name and no
                // index.
                builder.append("/").append(v.getClass().getSimpleName());
            }
        } else {
            // Same index choice as in the wrapper case, applied to the view's direct parent.
            int index = parent.indexOfChild(v);
            if (AdapterView.class.isAssignableFrom(parent.getClass())) {
                index = ((AdapterView) parent).getPositionForView(v);
            } else if (RecyclerView.class.isAssignableFrom(parent.getClass())) {
                index = ((RecyclerView) parent).getChildAdapterPosition(v);
            } else if (ViewPager.class.isAssignableFrom(parent.getClass())) {
                index = ((ViewPager) parent).getCurrentItem();
            }
            appendViewPath(parent, builder);
            builder.append("/").append(v.getClass().getSimpleName()).append("[")
                    .append(index).append("]");

        }
    }

    /**
     * Only TextView text that is a plain String is returned; styled text such as a Spanned
     * instance leaves the result empty. Other views supply their text through the viewTextKey tag,
     * which is cast to String.
     */
    public static String getViewText(View view) {
        String text = "";
        if (view instanceof TextView) {
            CharSequence chars = ((TextView) view).getText();
            if (String.class.isAssignableFrom(chars.getClass())) {
                text = (String) chars;
            }
        } else {
            text = (String) view.getTag(com.weltetia.jdma.analytics.codeless.tool
                    .CodelessKeys.viewTextKey);
            text = StringUtils.safeString(text);
        }

        return text;
    }

    /**
     * Returns true only when the view has a parent and none of these apply: the parent is a
     * ViewPager, a RecyclerView, or a support or platform Toolbar, or
     * ListenerReflector.hasAdapterViewParent reports an AdapterView ancestor. A view with no
     * parent gives false.
     */
    public static boolean isStandalone(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        boolean inContainer = true;
        if (parent != null) {
            inContainer = false;
            if (ViewPager.class.isAssignableFrom(parent.getClass()) ||
                    RecyclerView.class.isAssignableFrom(parent.getClass()) ||
                    ListenerReflector.hasAdapterViewParent(view)) {
                inContainer = true;
            }

            // The Toolbar classes are looked up by name. If the support Toolbar cannot be loaded,
            // the exception also skips the platform Toolbar test, and the result from the earlier
            // checks stands.
            try {
                Class supportToolbarClass = Class.forName("android.support.v7.widget" +
                        ".Toolbar");
                if (inContainer || supportToolbarClass.isAssignableFrom(parent.getClass())) {
                    inContainer = true;
                }

                Class toolbarClass = Class.forName("android.widget.Toolbar");
                if (inContainer || toolbarClass.isAssignableFrom(parent.getClass())) {
                    inContainer = true;
                }
            } catch (Exception ignored) {
            }
        }

        return !inContainer;
    }

    /**
     * A null view or label does nothing. An ImageView gets the label painted onto a copy of its
     * current drawable, rendered at the view's size; it stays unchanged when it has no drawable or
     * a zero width or height. Any other view has its background replaced by a TextDrawable.
     */
    public static void setLabel(View view, String label) {
        if (view != null && label != null) {
            if (ImageView.class.isAssignableFrom(view.getClass())) {
                Drawable drawable = ((ImageView) view).getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = drawableToBitmap(drawable, view.getWidth(), view.getHeight());
                    if (bitmap != null) {
                        ((ImageView) view).setImageBitmap(drawLabelOnBitmap(bitmap,
                                label, view.getContext()));
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(new TextDrawable(label));
            } else {
                view.setBackgroundDrawable(new TextDrawable(label));
            }
        }
    }

    /**
     * Follows setLabel's dispatch: an ImageView takes the drawable as image content, other views
     * take it as background, using setBackground from API 16 and the older setBackgroundDrawable
     * below it.
     */
    public static void setViewBackground(View view, Drawable drawable) {
        if (view != null && drawable != null) {
            if (ImageView.class.isAssignableFrom(view.getClass())) {
                ((ImageView) view).setImageDrawable(drawable);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * When the view is already wrapped, only the label text changes. This happens only if the
     * wrapper is a FrameLayout with exactly two children, the second being the label TextView
     * added below.
     */
    public static void wrapWithLabel(final Context context, final View view,
            String
            label) {
        try {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent.getTag(com.weltetia.jdma.analytics.codeless.tool.CodelessKeys
                    .markViewKey) != null) {
                if (parent instanceof FrameLayout && ((FrameLayout) parent)
                        .getChildCount() ==
                        2) {
                    ((TextView) parent.getChildAt(1)).setText(label);
                }
            } else {
                // Finds the view's position among its siblings; if the view is not found, index
                // ends equal to childCount.
                int childCount = parent.getChildCount();

                int index;
                for (index = 0; index < childCount; ++index) {
                    View child = parent.getChildAt(index);
                    if (child.equals(view)) {
                        break;
                    }
                }

                // Layout params are taken before the view is removed and are given to the wrapper,
                // so the wrapper occupies the view's old slot and size rules.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                parent.removeView(view);
                final FrameLayout wrapper = new FrameLayout(context);
                // Under a RelativeLayout, siblings may position themselves relative to the view's
                // id, so the wrapper takes over the id and tag. The view's tag is swapped for a
                // marker string, which unwrapLabel looks for to give the tag back.
                if (RelativeLayout.class.isAssignableFrom(parent.getClass())) {
                    wrapper.setId(view.getId());
                    wrapper.setTag(view.getTag());
                    view.setTag("codeLess_mark_view_tag");
                }

                // This tag is what getViewPath, wrapWithLabel and unwrapLabel use to recognise a
                // wrapper.
                wrapper.setTag(com.weltetia.jdma.analytics.codeless.tool.CodelessKeys
                        .markViewKey, "true");
                wrapper.setLayoutParams(layoutParams);
                wrapper.addView(view);
                TextView labelView = new TextView(context);
                // The label is sized to the view's current width and height, so a view that has
                // not been laid out yet gets a zero-sized label.
                android.widget.FrameLayout.LayoutParams params = new
                        android.widget.FrameLayout.LayoutParams(view.getWidth(),
                        view.getHeight());
                params.gravity = Gravity.CENTER;
                labelView.setLayoutParams(params);
                labelView.setText(label);
                labelView.setTextColor(Color.WHITE);
                labelView.setGravity(Gravity.CENTER);
                labelView.setTag(com.weltetia.jdma.analytics.codeless.tool.CodelessKeys
                        .markViewKey, "true");
                labelView.setTextSize(14.0F);
                // The label covers the view and takes its touches. The view's existing click and
                // long-click listeners, fetched through ListenerReflector, are therefore attached
                // to the label and called with the original view as argument. The long-click
                // forwarder returns false whatever the original listener returned.
                final View.OnLongClickListener longClickListener =
                        com.weltetia.jdma.analytics.codeless.tool.ListenerReflector.ViewLongClickListeners
                        .getOnLongClickListener(view);
                if (longClickListener != null) {
                    labelView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View clicked) {
                            longClickListener.onLongClick(view);
                            return false;
                        }
                    });
                }

                final View.OnClickListener clickListener =
                        com.weltetia.jdma.analytics.codeless.tool.ListenerReflector.ViewClickListeners
                        .getOnClickListener(view);
                if (clickListener != null) {
                    labelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            clickListener.onClick(view);
                        }
                    });
                }

                labelView.setBackgroundColor(Color.argb(175, 10, 166, 228));
                // The high elevation keeps the label drawn above the wrapped view on platforms
                // that honour elevation.
                ViewCompat.setElevation(labelView, 100.0F);
                wrapper.addView(labelView);
                labelView.postInvalidate();
                // The wrapper goes back in at the index found above, with the saved params.
                parent.addView(wrapper, index, wrapper.getLayoutParams());
                parent.postInvalidate();
            }
        } catch (Exception e) {
            // Any exception, for example from a null or non-ViewGroup parent, is printed and not
            // rethrown.
            e.printStackTrace();
        }

    }

    /**
     * Reverses wrapWithLabel, and does nothing unless the parent carries markViewKey. It puts the
     * view back at the wrapper's index in the grandparent, with the wrapper's layout params, which
     * are the params the view had before wrapping. The label TextView is dropped along with the
     * wrapper.
     */
    public static void unwrapLabel(View view) {
        try {
            ViewGroup wrapper = (ViewGroup) view.getParent();
            if (wrapper.getTag(com.weltetia.jdma.analytics.codeless.tool.CodelessKeys
                    .markViewKey) != null) {
                ViewGroup grandParent = (ViewGroup) wrapper.getParent();
                int count = grandParent.getChildCount();

                int index;
                for (index = 0; index < count; ++index) {
                    ViewGroup container = (ViewGroup) wrapper.getParent();
                    View child = container.getChildAt(index);
                    if (child.equals(wrapper)) {
                        break;
                    }
                }

                count = wrapper.getChildCount();

                for (int i = 0; i < count; ++i) {
                    View child = wrapper.getChildAt(i);
                    if (child.equals(view)) {
                        wrapper.removeView(view);
                        // Gives back the tag that a wrapper under a RelativeLayout took over.
                        if ("codeLess_mark_view_tag".equals(view.getTag())) {
                            view.setTag(wrapper.getTag());
                        }
                        ViewGroup target = (ViewGroup) wrapper.getParent();
                        target.removeView(wrapper);
                        target.addView(view, index, wrapper.getLayoutParams());
                        target.postInvalidate();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks up until the next parent is a RecyclerView, is not a View, or is null, and returns the
     * last View reached. Inside a RecyclerView this is the item root; otherwise it is the topmost
     * View; when the parent is already a RecyclerView it is the view itself.
     */
    public static View getRootBelowRecycler(View view) {
        ViewParent parent = view.getParent();
        View current = view;

        while (parent != null && !RecyclerView.class.isAssignableFrom(parent.getClass())
                && parent instanceof View) {
            current = (View) parent;
            parent = current.getParent();
        }

        return current;
    }

    /**
     * Checks by reflection that the support RecyclerView class exists and declares
     * getChildAdapterPosition(View). getDeclaredMethod throws rather than returning null, so any
     * lookup failure comes out as false.
     */
    public static boolean isRecyclerViewAvailable() {
        try {
            Method method = Class.forName("android.support.v7.widget" +
                    ".RecyclerView").getDeclaredMethod("getChildAdapterPosition",
                    View.class);
            return method != null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据bitmap画上文字
     */
    public static Bitmap drawLabelOnBitmap(Bitmap bitmap, String word, Context context) {
        // Works on a mutable ARGB_8888 copy so the passed bitmap is left as it is; the whole copy
        // is covered with the same translucent fill that wrapWithLabel gives its label.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = copy.getWidth();
        int height = copy.getHeight();
        Canvas canvas = new Canvas(copy);
        canvas.drawColor(Color.argb(175, 10, 166, 228));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setStrokeWidth(5.0F);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30.0F);
        paint.setStyle(Paint.Style.FILL);
        // The text starts at the centre point with its baseline there, so with the default left
        // alignment it runs to the right of centre; for a 200x100 bitmap the start is x 100 and
        // the baseline y 50.
        canvas.drawText(word, width / 2, height / 2, paint);
        canvas.save(31);
        canvas.restore();
        return copy;
    }

    /**
     * Returns null for a null drawable or a non-positive size, such as a view that has not been
     * laid out yet. The drawable's bounds stay set to the requested size after the call.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap;
        if (drawable != null && width > 0 && height > 0) {
            // An opaque drawable gets RGB_565. Anything with
            // transparency gets ARGB_8888.
            bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity
                            () != PixelFormat.OPAQUE ? Bitmap.Config
                            .ARGB_8888 :
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Hides the soft keyboard for the window that the given view is attached to.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
