/*
 * Groups small view helpers: dp and pixel conversion with rounding, restyling a GradientDrawable
 * background from a ShapeStats value, building a layered drawable with a tinted base, replacing a
 * color's alpha, and swapping two views with chained animations. ViewFinder wraps either a window
 * or a view behind one lookup interface, so callers can find views by id and set images, text and
 * click handlers with typed results.
 */
package com.valderia.core.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class ViewUtils {
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before the cast truncates; 10 dp at density
        // 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        final float scale = context.getResources()
                .getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources()
                .getDisplayMetrics().density;
        // Same rounding in reverse: 100 px at density 3 gives 33.33 + 0.5, truncated to 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }


    public static void setShapeProperties(View view, ShapeStats shapeStats){

        // The background must already be a GradientDrawable, such as one inflated from a shape
        // resource; any other type throws ClassCastException, and a null background fails at the
        // first setter that runs.
        GradientDrawable shape = (GradientDrawable)view.getBackground();
        int solidColor = shapeStats.solidColor;
        int strokeWidth = shapeStats.strokeWidth;
        int strokeColor = shapeStats.strokeColor;

        // Zero counts as unset, so 0 cannot make the fill fully transparent; the existing color is
        // kept instead.
        if (solidColor != 0) {
            shape.setColor(solidColor);
        }

        // The stroke is applied only when its color is nonzero; a nonzero width with color 0 is
        // ignored.
        if (strokeColor != 0) {
            shape.setStroke(strokeWidth,strokeColor);
        }

        if (shapeStats.cornerRadius != 0) {
            shape.setCornerRadius(shapeStats.cornerRadius);
        }

        // Applied after the single radius, so when both are set the per-corner array is what stays
        // on the drawable.
        if (null != shapeStats.cornerRadii && shapeStats.cornerRadii.length > 0) {
            shape.setCornerRadii(shapeStats.cornerRadii);
        }
    }


    public static Drawable setVectorDrawableLayerColors(ImageView imageView,int[] ids,int mainColor){
        // The order of ids gives the layer order: the first id is the bottom layer and the only
        // one tinted.
        Drawable[] layers = new Drawable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            layers[i] = ContextCompat.getDrawable(ApplicationContextHolder.get(),ids[i]);
            if(i==0){
                // mutate gives this drawable its own state, so the tint does not reach other
                // drawables loaded from the same resource.
                layers[i] = layers[i].mutate();
                DrawableCompat.setTint(layers[i], mainColor);
            }
        }
        LayerDrawable ld = new LayerDrawable(layers);
        // imageView may be null; the composed drawable is still returned to the caller.
        if(null!=imageView){
            imageView.setImageDrawable(ld);
        }
        return ld;
    }

    public static ViewFinder buildFinder(Window window) {
        return new ViewFinder(new ViewFinder.WindowWrapper(window));
    }

    public static ViewFinder buildFinder(Activity activity) {
        return new ViewFinder(new ViewFinder.WindowWrapper(activity.getWindow()));
    }

    public static ViewFinder buildFinder(View view) {
        return new ViewFinder(new ViewFinder.ViewWrapper(view));
    }

    public static int getAlphaColor(int color, float Alpha)
    {
        // Any alpha already in color is discarded; for color 0xFF336699 and Alpha 0.5, realAlpha
        // is (int) 127.5 = 127 and the result is argb(127, 0x33, 0x66, 0x99).
        int realAlpha = (int)(255*Alpha);
        int red  = (color>>16) & 0xff;
        int green = (color>>8) & 0xff;
        int blue   = (color & 0xff);
        return Color.argb(realAlpha, red, green, blue);
    }


    public static void switchView(final View oldView, int animOut, final View newView, final int animIn) {
        final Animation exitAnimation = AnimationUtils.loadAnimation(oldView.getContext(), animOut);
        final Animation enterAnimation = AnimationUtils.loadAnimation(oldView.getContext(), animIn);

        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap is sequential: newView starts entering only after the exit animation
                // ends, and oldView is set to GONE at that point, so it no longer takes layout
                // space.
                newView.startAnimation(enterAnimation);
                oldView.setVisibility(View.GONE);
                newView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                newView.setVisibility(View.VISIBLE);
            }
        });
        // newView keeps whatever visibility it had until this exit animation ends.
        oldView.startAnimation(exitAnimation);
    }

    public static class ViewFinder {
        private final FindWrapper wrapper;

        public ViewFinder(FindWrapper wrapper) {
            this.wrapper = wrapper;
        }

        public <V extends View> V find(int id) {
            // The cast is unchecked: the caller's target type decides V, and a view of another
            // type fails with ClassCastException where the result is assigned. A missing id yields
            // null, so the setters below then throw NullPointerException.
            return (V) wrapper.findViewByid(id);
        }


        public ImageView setDrawable(int rid, Drawable drawable) {
            ImageView imageView = find(rid);
            imageView.setImageDrawable(drawable);
            return imageView;
        }

        public TextView setText(int rid, CharSequence charSequence) {

            TextView textView = find(rid);
            textView.setText(charSequence);
            return textView;
        }

        public View onClick(final int rid, final Runnable r) {
            return onClick(rid, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    r.run();
                }
            });
        }

        public View onClick(final int rid, final View.OnClickListener onClickListener) {
            View view = find(rid);
            view.setOnClickListener(onClickListener);
            return view;
        }

        /**
         * An empty rids array registers nothing; every listed id gets the same listener instance.
         */
        public void onClick(final View.OnClickListener onClickListener, final int... rids) {
            if (rids.length > 0) {
                for (int rid : rids) {
                    find(rid).setOnClickListener(onClickListener);
                }
            }
        }

        public void onClick(final Runnable r, final int... rids) {
            // One listener wraps r for all ids, so the clicked view is not passed on.
            onClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    r.run();
                }
            }, rids);
        }

        public ImageView imageView(final int rid) {
            return find(rid);
        }

        public TextView textView(int rid) {
            return find(rid);
        }
        public Button btn(int rid) {
            return find(rid);
        }

        /**
         * A window searches its whole view hierarchy, while ViewWrapper searches only its view and
         * that view's descendants.
         */
        private static class WindowWrapper implements FindWrapper {
            private final Window window;

            WindowWrapper(Window window) {
                this.window = window;
            }

            @Override
            public View findViewByid(int rid) {
                return this.window.findViewById(rid);
            }
        }

        private static class ViewWrapper implements FindWrapper {
            private final View view;

            ViewWrapper(View view) {
                this.view = view;
            }

            @Override
            public View findViewByid(int rid) {
                return this.view.findViewById(rid);
            }
        }

        private interface FindWrapper {
            View findViewByid(int rid);
        }
    }

    /**
     * Each constructor sets either a single radius or per-corner radii; the field it skips stays 0
     * or null, which setShapeProperties ignores.
     */
    public static class ShapeStats{
        int solidColor;
        int strokeColor;
        int strokeWidth;
        float cornerRadius;
        float[] cornerRadii;

        public ShapeStats(int solidColor, int strokeColor, int strokeWidth, float[] cornerRadii) {
            this.solidColor = solidColor;
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
            this.cornerRadii = cornerRadii;
        }

        public ShapeStats(int solidColor, int strokeColor, int strokeWidth, float cornerRadius) {
            this.solidColor = solidColor;
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
            this.cornerRadius = cornerRadius;
        }
    }
}
