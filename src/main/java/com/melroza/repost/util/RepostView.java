/*
 * Draws a picture scaled to the view's width, with a watermark bar in one corner holding a badge
 * rendered from an SVG resource, a round avatar and the user name. Every size is derived from the
 * measured width against a 640-unit reference: onMeasure stores the size and calls prepareLayout,
 * which computes dimensions, scales the background and rebuilds any existing bar in place. Moving
 * the bar goes through the setBorder methods, which start a slide-out via startAnimation and,
 * after animDuration, run a delayed layoutBorder that builds a new Watermark and slides it in. The
 * bar's rectangle, path and piece positions live in the shared watermark object, and its vertical
 * slide lives in offsetY, which onDraw applies as a translation. The theme methods swap paint
 * colours and the SVG and fade the bar's fill.
 */
package com.melroza.repost.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.melroza.repost.R;

import unnamed.ShareHelper;
import unnamed.Watermark;

public class RepostView extends View {
    /**
     * Draws the scaled background, the badge and the avatar; init turns on filtering and dither
     * for it.
     */
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fills the bar outline; its colour is set by the theme methods and then driven by their fade
     * animations.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Draws the user name; prepareLayout sizes it so the glyph "a" reaches a height scaled from
     * the view width.
     */
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Source picture as given by setCustomBackground; onDraw draws scaledBackground instead, which
     * only prepareLayout builds.
     */
    public Bitmap background;
    public Bitmap scaledBackground;
    public Context context;
    public ValueAnimator animator;
    public Watermark watermark;
    /**
     * Sizes from the measure specs in onMeasure; viewWidth is the base of every scaled dimension
     * and viewHeight places the bottom bars.
     */
    public int viewWidth, viewHeight;
    /**
     * Milliseconds used both for each slide and colour fade and for the delay before a new bar is
     * laid out, so a slide-out finishes before its replacement is built.
     */
    public int animDuration = 200;
    // 0 bottom-left, 1 bottom-right, 2 top-right, 3 top-left, -1 none
    public int borderMode = 3;
    /** Set when a draw has queued the first bar, so later draws before it is laid out queue no other. */
    public boolean firstBarQueued;
    /**
     * badgeBitmap is the SVG rendered at imageWidth by imageHeight, rebuilt on each bar layout and
     * theme change; userImage is the raw avatar, scaled and cropped only inside layoutBorder.
     */
    public Bitmap badgeBitmap, userImage;
    public PictureDrawable svgDrawable;
    public String userName;
    // 1 light, 2 dark
    public int theme = 0;
    /**
     * Loaded by the theme methods from one of two raw SVG resources and rendered to a bitmap
     * whenever the badge is needed.
     */
    public SVG svgDoc;
    /**
     * Badge size is the badge resource's decoded size scaled by viewWidth / 640; avatarSize drops
     * to 1 in layoutBorder when there is no user image.
     */
    public int imageWidth, imageHeight, avatarSize;
    /**
     * Lengths scaled from a 640-wide reference in prepareLayout; offsetY is the bar's vertical
     * slide, 0 at rest, negative to hide a top bar and positive to hide a bottom one.
     */
    public float padding, gap, innerGap, textHeight, barHeight, cornerRadius, offsetY, textGap, tinyGap, endPadding;
    /**
     * Stays false until prepareLayout completes, and onDraw draws nothing while it is false.
     */
    public boolean layoutReady;



    /**
     * Every constructor ends in init, so paints, typeface and the light theme are set whichever
     * way the view is created.
     */
    public RepostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RepostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RepostView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Recomputes the scaled sizes from viewWidth, so it must run after viewWidth is set; onMeasure
     * calls it on each measure. At viewWidth 1280, for example, barHeight is 88 and cornerRadius
     * 10.
     */
    public final void prepareLayout() {

        barHeight = 44f * viewWidth / 640f;
        cornerRadius = 5f * viewWidth / 640f;

        // inJustDecodeBounds makes the decode fill only outWidth and outHeight, so the badge's
        // pixel size is read without allocating a bitmap.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.watermark_badge, opt);

        // Badge dimensions scale with the view like the other sizes: a 100 by 40 decoded badge at
        // viewWidth 1280 becomes 200 by 80.
        imageWidth = (int) (viewWidth * opt.outWidth / 640f);
        imageHeight = (int) (viewWidth * opt.outHeight / 640f);
        avatarSize = (int) (32.6f * viewWidth / 640f);
        padding = 8.4f * viewWidth / 640f;
        gap = 10f * viewWidth / 640f;
        innerGap = 13.2f * viewWidth / 640f;
        textGap = 2f * viewWidth / 640f;
        endPadding = 11.6f * viewWidth / 640f;
        tinyGap = 1.6f * viewWidth / 640f;

        // Target glyph height; at viewWidth 640 it is 12 pixels.
        final float textSize = 12f * viewWidth / 640f;
        float size = 1f;
        Rect bounds = new Rect();
        // grow the text size until a glyph reaches the target height
        while (bounds.height() < textSize) {
            // The size steps by 0.5 from 1.5 and bounds starts empty, so the loop runs at least
            // once whenever textSize is positive; at viewWidth 0 the target is 0 and the text size
            // is left unchanged.
            size += 0.5f;
            textPaint.setTextSize(size);
            textPaint.getTextBounds("a", 0, 1, bounds);
        }
        // Used later to place the text baseline half a glyph below the bar's centre.
        textHeight = bounds.height();

        // After a remeasure an existing bar is rebuilt at its current corner with instant set, so
        // it takes the new sizes without sliding.
        if (watermark != null) {
            switch (borderMode) {
                case 0:
                    setBorderBottomLeft(true);
                    break;

                case 1:
                    setBorderBottomRight(true);
                    break;

                case 2:
                    setBorderTopRight(true);
                    break;

                case 3:
                    setBorderTopLeft(true);
                    break;

            }
        }

        // Square pictures become viewWidth by viewWidth; others keep their ratio with integer
        // math, so a 1000 by 1500 picture at viewWidth 720 becomes 720 by 1080.
        if (background != null) {
            if (background.getWidth() == background.getHeight())
                scaledBackground = Bitmap.createScaledBitmap(background, viewWidth, viewWidth, true);
            else
                scaledBackground = Bitmap.createScaledBitmap(background, viewWidth, viewWidth * background.getHeight() / background.getWidth(), true);
        }

        layoutReady = true;

    }

    /**
     * Slides any current bar out, then after animDuration switches to mode -1, which drops the
     * watermark so only the background remains.
     */
    public void reveal() {
        if (watermark != null)
            startAnimation();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutBorder(false, -1);
            }
        }, animDuration);
        invalidate();
    }

    /**
     * init sets this to 1, and the theme methods set 1 for light or 2 for dark.
     */
    public int getCurrentTheme() {
        return theme;
    }

    /**
     * Switches paints to a black fill and white text and loads the SVG chosen by theme, which here
     * picks repost_white.
     */
    public void applyDarkTheme() {
        theme = 2;
        fillPaint.setARGB(255, 0, 0, 0);
        textPaint.setARGB(255, 255, 255, 255);
        try {
            svgDoc = SVG.getFromResource(context, theme == 2 ? R.raw.repost_white : R.raw.repost_black);
        } catch (SVGParseException e) {
            e.printStackTrace();
        }
        // With a bar on screen, the badge is re-rendered from the new SVG and put into the current
        // watermark, so it changes without a relayout.
        if (watermark != null) {
            try {
                svgDoc.setDocumentWidth(imageWidth);
                svgDoc.setDocumentHeight(imageHeight);
                svgDrawable = new PictureDrawable(svgDoc.renderToPicture());
                // The bitmap width is the rendered picture's intrinsic width; if rendering or
                // allocation throws, the exception is swallowed and whatever badgeBitmap held
                // before, possibly null, is assigned below.
                badgeBitmap = Bitmap.createBitmap(svgDrawable.getIntrinsicWidth(), imageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(badgeBitmap);
                canvas.drawPicture(svgDrawable.getPicture());
            } catch (Exception ignored) {
            }
            watermark.repostIcon = badgeBitmap;
            int colorFrom = Color.argb(255, 255, 255, 255);
            int colorTo = Color.argb(255, 0, 0, 0);
            // The fill fades from white to black over animDuration; each frame overwrites the
            // colour set above and redraws.
            final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(animDuration); // milliseconds
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fillPaint.setColor((int) colorAnimation.getAnimatedValue());
                    invalidate();
                }

            });
            colorAnimation.start();
        }

    }

    /**
     * Mirror of applyDarkTheme with a white fill and dark grey text; the ternary picks
     * repost_black since theme is 1.
     */
    public void applyLightTheme() {
        theme = 1;
        fillPaint.setARGB(255, 255, 255, 255);
        textPaint.setARGB(255, 40, 40, 40);
        try {
            svgDoc = SVG.getFromResource(context, theme == 2 ? R.raw.repost_white : R.raw.repost_black);
        } catch (SVGParseException e) {
            e.printStackTrace();
        }
        if (watermark != null) {
            try {
                svgDoc.setDocumentWidth(imageWidth);
                svgDoc.setDocumentHeight(imageHeight);
                svgDrawable = new PictureDrawable(svgDoc.renderToPicture());
                badgeBitmap = Bitmap.createBitmap(svgDrawable.getIntrinsicWidth(), imageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(badgeBitmap);
                canvas.drawPicture(svgDrawable.getPicture());
            } catch (Exception ignored) {
            }
            watermark.repostIcon = badgeBitmap;
            int colorFrom = Color.argb(255, 255, 255, 255);
            int colorTo = Color.argb(255, 0, 0, 0);
            // Arguments are reversed relative to the dark theme, so the fill fades from black to
            // white.
            final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
            colorAnimation.setDuration(animDuration); // milliseconds
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fillPaint.setColor((int) colorAnimation.getAnimatedValue());
                    invalidate();
                }

            });
            colorAnimation.start();
        }
    }

    /**
     * Takes effect at the next prepareLayout, which is where scaledBackground is built from it.
     */
    public void setCustomBackground(Bitmap back) {
        background = back;
    }

    /**
     * Read only by layoutBorder, so the avatar changes when the bar is next laid out.
     */
    public void setUserImage(Bitmap userImage) {
        this.userImage = userImage;
    }

    /**
     * Also read only by layoutBorder; a null name is turned into an empty string there.
     */
    public void setUserName(String name) {
        userName = name;
    }

    public final void init(Context context) {
        this.context = context;
        // The monospace typeface is set before prepareLayout measures glyphs and before
        // layoutBorder measures the name, so both use the same metrics.
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTypeface(Typeface.MONOSPACE);
        // Called before the first measure, when watermark is still null, so only paints and the
        // SVG are set up here and no badge is rasterised.
        applyLightTheme();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    /**
     * Draws in order background, bar fill, badge, avatar and text, so each later piece paints over
     * the fill. Any exception during drawing is swallowed, leaving the frame partly drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (layoutReady) {
                if (background != null)
                    canvas.drawBitmap(scaledBackground, 0, 0, bitmapPaint);
                else
                    canvas.drawColor(Color.TRANSPARENT);
                if (watermark != null) {
                    // The translation applies only to the bar, so the background stays fixed while
                    // the bar slides; save and restore are skipped when it rests at 0.
                    if (offsetY != 0) {
                        canvas.save();
                        canvas.translate(0, offsetY);
                    }
                    if (watermark.path != null)
                        canvas.drawPath(watermark.path, fillPaint);
                    if (watermark.repostIcon != null)
                        canvas.drawBitmap(watermark.repostIcon, watermark.repostIconLeft, watermark.repostIconTop, bitmapPaint);
                    if (watermark.userImage != null)
                        canvas.drawBitmap(watermark.userImage, watermark.userImageLeft, watermark.userImageTop, bitmapPaint);
                    if (watermark.text != null)
                        canvas.drawText(watermark.text, watermark.textLeft, watermark.textTop, textPaint);
                    if (offsetY != 0)
                        canvas.restore();
                } else {
                    // When no bar exists and a mode other than -1 is set, a top-left bar is
                    // scheduled once to be laid out and slide in after animDuration. No slide-out
                    // runs first, because watermark is null.
                    if (borderMode != -1 && !firstBarQueued) {
                        firstBarQueued = true;
                        setBorderTopLeft(false);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * super.onMeasure runs first so the view records its measured size; the spec sizes are then
     * taken as the drawing area. If prepareLayout throws, the exception is swallowed and
     * layoutReady keeps its earlier value.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            invalidate();
            prepareLayout();
        } catch (Exception ignored) {
        }
    }

    /**
     * With instant true the bar is rebuilt at once; otherwise any current bar slides out and the
     * new one is laid out and slid in after animDuration on the main thread.
     */
    public void setBorderBottomLeft(final boolean instant) {

        // Without an existing bar nothing slides out, and the new bar slides in after the delay.
        if (watermark != null && !instant)
            startAnimation();
        if (instant) {
            layoutBorder(instant, 0);
            invalidate();
        } else {
            // The delay equals the slide-out length, so the old bar finishes leaving before
            // layoutBorder replaces it.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutBorder(instant, 0);
                }
            }, animDuration);
        }
    }

    /**
     * Same sequence as setBorderBottomLeft, for mode 1.
     */
    public void setBorderBottomRight(final boolean instant) {
        if (watermark != null && !instant)
            startAnimation();
        if (instant) {
            layoutBorder(instant, 1);
            invalidate();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutBorder(instant, 1);
                }
            }, animDuration);
        }
    }

    /**
     * Same sequence, for mode 2.
     */
    public void setBorderTopRight(final boolean instant) {
        if (watermark != null && !instant)
            startAnimation();
        if (instant) {
            layoutBorder(instant, 2);
            invalidate();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutBorder(instant, 2);
                }
            }, animDuration);
        }
    }

    /**
     * Same sequence, for mode 3; onDraw uses it to queue the first bar.
     */
    public void setBorderTopLeft(final boolean instant) {
        if (watermark != null && !instant)
            startAnimation();
        if (instant) {
            layoutBorder(instant, 3);
            invalidate();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutBorder(instant, 3);
                }
            }, animDuration);
        }
    }

    public boolean isReady() {
        try {
            // Ready for a snapshot: offsetY 0 means the bar rests at its edge, and mode -1 has no
            // bar to show.
            return this.offsetY == 0 || borderMode == -1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a fresh Watermark for the given mode with its rectangle, an outline rounded only on
     * the corner facing into the picture, badge, avatar and text, then redraws or slides it in.
     * The parameter shadows the field, which is set through this.borderMode; a value outside -1 to
     * 3 matches no case and changes nothing.
     */
    public final void layoutBorder(boolean instant, final int borderMode) {
        // An empty name measures zero width, so the bar shrinks to the badge and avatar.
        if (userName == null)
            userName = "";
        // Without a user image the avatar slot collapses to 1 pixel, pulling the text next to the
        // badge.
        if (userImage != null)
            avatarSize = (int) (32.6f * viewWidth / 640f);
        else
            avatarSize = 1;
        switch (borderMode) {

            case 3:
                this.borderMode = 3;
                watermark = new Watermark();
                Rect bounds = new Rect();
                textPaint.getTextBounds(userName, 0, userName.length(), bounds);
                watermark.left = 0;
                watermark.top = 0;
                // Bar width sums the pieces left to right: two paddings, badge, avatar, gap, text,
                // innerGap and tinyGap. At viewWidth 640 with a 100-wide badge and 60-wide text
                // that is 8.4 + 8.4 + 100 + 32 + 10 + 60 + 13.2 + 1.6 = 233.6.
                watermark.right = padding + padding + imageWidth + avatarSize + gap + bounds.width() + innerGap + tinyGap;
                watermark.bottom = barHeight;

                // Top and right edges, a quadratic curve for the bottom-right corner, then the
                // bottom edge; the fill closes the open contour back to the start.
                Path path1 = new Path();
                path1.moveTo(watermark.left, watermark.top);
                path1.lineTo(watermark.right, watermark.top);
                path1.lineTo(watermark.right, watermark.bottom - cornerRadius);
                path1.quadTo(watermark.right, watermark.bottom, watermark.right - cornerRadius, watermark.bottom);
                path1.lineTo(watermark.left, watermark.bottom);
                watermark.path = path1;

                // The badge is re-rendered each time a bar is laid out, so it follows the current
                // imageWidth, imageHeight and theme SVG.
                try {
                    svgDoc.setDocumentWidth(imageWidth);
                    svgDoc.setDocumentHeight(imageHeight);
                    svgDrawable = new PictureDrawable(svgDoc.renderToPicture());
                    badgeBitmap = Bitmap.createBitmap(svgDrawable.getIntrinsicWidth(), imageHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(badgeBitmap);
                    canvas.drawPicture(svgDrawable.getPicture());
                } catch (Exception ignored) {
                }
                watermark.repostIcon = badgeBitmap;
                watermark.setRepostIconLeft(padding);
                // Centres the badge vertically in the bar: half the bar height minus half the
                // badge height.
                watermark.setRepostIconTop(barHeight / 2 - imageHeight / 2f);

                if (userImage != null)
                    watermark.setUserImage(ShareHelper.cropCircle(Bitmap.createScaledBitmap(userImage, avatarSize, avatarSize, true)));
                watermark.setUserImageLeft(padding + imageWidth + padding);
                watermark.setUserImageTop(barHeight / 2 - avatarSize / 2f);

                watermark.setText(userName);
                watermark.setTextLeft(padding + imageWidth + padding + avatarSize + gap);
                // drawText takes a baseline, so the text sits at the bar's centre plus half the
                // glyph height, nudged down by textGap.
                watermark.setTextTop(barHeight / 2 + textHeight / 2 + textGap);

                if (instant) {
                    invalidate();
                } else {
                    // Slide-in for a top bar: offsetY runs from -barHeight to 0, so with barHeight
                    // 44 it is -22 halfway and the bar enters from above.
                    animator = ValueAnimator.ofFloat(0f, barHeight);
                    animator.setDuration(animDuration);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            offsetY = (float) animation.getAnimatedValue() - barHeight;
                            invalidate();
                        }
                    });
                    animator.start();
                }

                break;
            case 2:
                this.borderMode = 2;
                watermark = new Watermark();
                Rect bounds1 = new Rect();
                textPaint.getTextBounds(userName, 0, userName.length(), bounds1);
                // Right-anchored: the width sums tinyGap and gap, the badge, padding, avatar, gap,
                // text and endPadding, and left is viewWidth minus that width.
                watermark.left = viewWidth - (tinyGap + gap + imageWidth + padding + avatarSize + gap + bounds1.width() + endPadding);
                watermark.top = 0;
                watermark.right = viewWidth;
                watermark.bottom = barHeight;

                // Only the bottom-left corner, which faces into the picture, is rounded.
                Path path2 = new Path();
                path2.moveTo(watermark.left, watermark.top);
                path2.lineTo(watermark.right, watermark.top);
                path2.lineTo(watermark.right, watermark.bottom);
                path2.lineTo(watermark.left + cornerRadius, watermark.bottom);
                path2.quadTo(watermark.left, watermark.bottom, watermark.left, watermark.bottom - cornerRadius);
                path2.lineTo(watermark.left, watermark.top);
                watermark.path = path2;
                try {
                    svgDoc.setDocumentWidth(imageWidth);
                    svgDoc.setDocumentHeight(imageHeight);
                    svgDrawable = new PictureDrawable(svgDoc.renderToPicture());
                    badgeBitmap = Bitmap.createBitmap(svgDrawable.getIntrinsicWidth(), imageHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(badgeBitmap);
                    canvas.drawPicture(svgDrawable.getPicture());
                } catch (Exception ignored) {
                }
                watermark.repostIcon = badgeBitmap;
                // Each piece's left is viewWidth minus the widths of itself and everything to its
                // right, so the text ends endPadding from the right edge.
                watermark.repostIconLeft = viewWidth - (imageWidth + padding + avatarSize + gap + bounds1.width() + endPadding);
                watermark.repostIconTop = barHeight / 2 - imageHeight / 2f;

                if (userImage != null)
                    watermark.setUserImage(ShareHelper.cropCircle(Bitmap.createScaledBitmap(userImage, avatarSize, avatarSize, true)));
                watermark.setUserImageLeft(viewWidth - (avatarSize + gap + bounds1.width() + endPadding));
                watermark.setUserImageTop(barHeight / 2 - avatarSize / 2f);

                watermark.setText(userName);
                watermark.setTextLeft(viewWidth - (bounds1.width() + endPadding));
                watermark.setTextTop(barHeight / 2 + textHeight / 2 + textGap);

                if (instant) {
                    invalidate();
                } else {
                    animator = ValueAnimator.ofFloat(0f, barHeight);
                    animator.setDuration(animDuration);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            offsetY = (float) animation.getAnimatedValue() - barHeight;
                            invalidate();
                        }
                    });
                    animator.start();
                }


                break;
            case 1:
                this.borderMode = 1;
                watermark = new Watermark();
                Rect bounds2 = new Rect();
                textPaint.getTextBounds(userName, 0, userName.length(), bounds2);
                watermark.left = viewWidth - (tinyGap + gap + imageWidth + padding + avatarSize + gap + bounds2.width() + endPadding);
                // Bottom bars sit in the last barHeight pixels of the view, so their vertical
                // positions subtract from viewHeight.
                watermark.top = viewHeight - barHeight;
                watermark.right = viewWidth;
                watermark.bottom = viewHeight;

                // Outline starts at the top-right, runs down and across the bottom, and rounds
                // only the top-left corner.
                Path path3 = new Path();
                path3.moveTo(watermark.right, watermark.top);
                path3.lineTo(watermark.right, watermark.bottom);
                path3.lineTo(watermark.left, watermark.bottom);
                path3.lineTo(watermark.left, watermark.top + cornerRadius);
                path3.quadTo(watermark.left, watermark.top, watermark.left + cornerRadius, watermark.top);
                path3.lineTo(watermark.right, watermark.top);
                watermark.path = path3;

                try {
                    svgDoc.setDocumentWidth(imageWidth);
                    svgDoc.setDocumentHeight(imageHeight);
                    svgDrawable = new PictureDrawable(svgDoc.renderToPicture());
                    badgeBitmap = Bitmap.createBitmap(svgDrawable.getIntrinsicWidth(), imageHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(badgeBitmap);
                    canvas.drawPicture(svgDrawable.getPicture());
                } catch (Exception ignored) {
                }
                watermark.repostIcon = badgeBitmap;
                watermark.repostIconLeft = viewWidth - (imageWidth + padding + avatarSize + gap + bounds2.width() + endPadding);
                watermark.repostIconTop = viewHeight - barHeight / 2 - imageHeight / 2f;

                if (userImage != null)
                    watermark.setUserImage(ShareHelper.cropCircle(Bitmap.createScaledBitmap(userImage, avatarSize, avatarSize, true)));
                watermark.setUserImageLeft(viewWidth - (avatarSize + gap + bounds2.width() + endPadding));
                watermark.setUserImageTop(viewHeight - barHeight / 2 - avatarSize / 2f);

                watermark.setText(userName);
                watermark.setTextLeft(viewWidth - (bounds2.width() + endPadding));
                // Baseline is viewHeight minus half the bar, plus half the glyph and textGap, the
                // same offsets the top bars use from 0.
                watermark.setTextTop(viewHeight - barHeight + barHeight / 2 + textHeight / 2 + textGap);

                if (instant) {
                    invalidate();
                } else {
                    animator = ValueAnimator.ofFloat(0f, barHeight);
                    animator.setDuration(animDuration);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Slide-in for a bottom bar runs offsetY from barHeight to 0, so the
                            // bar rises in from below the view.
                            offsetY = barHeight - (float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
                    animator.start();
                }

                break;
            case 0:
                this.borderMode = 0;
                watermark = new Watermark();
                Rect bounds3 = new Rect();
                textPaint.getTextBounds(userName, 0, userName.length(), bounds3);
                watermark.left = 0;
                watermark.top = viewHeight - barHeight;
                // Same width formula as the top-left bar.
                watermark.right = padding + padding + imageWidth + avatarSize + gap + bounds3.width() + innerGap + tinyGap;
                watermark.bottom = viewHeight;

                // Rounds only the top-right corner; the final line returns to the left edge at
                // viewHeight, which equals the bar's bottom.
                Path path4 = new Path();
                path4.moveTo(watermark.left, watermark.top);
                path4.lineTo(watermark.right - cornerRadius, watermark.top);
                path4.quadTo(watermark.right, watermark.top, watermark.right, watermark.top + cornerRadius);
                path4.lineTo(watermark.right, watermark.bottom);
                path4.lineTo(watermark.left, viewHeight);
                watermark.path = path4;

                try {
                    svgDoc.setDocumentWidth(imageWidth);
                    svgDoc.setDocumentHeight(imageHeight);
                    svgDrawable = new PictureDrawable(svgDoc.renderToPicture());
                    badgeBitmap = Bitmap.createBitmap(svgDrawable.getIntrinsicWidth(), imageHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(badgeBitmap);
                    canvas.drawPicture(svgDrawable.getPicture());
                } catch (Exception ignored) {
                }
                watermark.repostIcon = badgeBitmap;
                watermark.repostIconLeft = padding;
                watermark.repostIconTop = viewHeight - barHeight / 2 - imageHeight / 2f;

                if (userImage != null)
                    watermark.setUserImage(ShareHelper.cropCircle(Bitmap.createScaledBitmap(userImage, avatarSize, avatarSize, true)));
                watermark.setUserImageLeft(padding + imageWidth + padding);
                watermark.setUserImageTop(viewHeight - barHeight / 2 - avatarSize / 2f);

                watermark.setText(userName);
                watermark.setTextLeft(padding + imageWidth + padding + avatarSize + gap);
                watermark.setTextTop(viewHeight - barHeight + barHeight / 2 + textHeight / 2 + textGap);

                if (instant) {
                    invalidate();
                } else {
                    animator = ValueAnimator.ofFloat(0f, barHeight);
                    animator.setDuration(animDuration);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            offsetY = barHeight - (float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
                    animator.start();
                }
                break;
            // Mode -1 removes the bar; onDraw then shows only the background and, since borderMode
            // is -1, queues no new bar.
            case -1:
                this.borderMode = -1;
                watermark = null;
                invalidate();
                break;
        }
    }

    public static int getBorderMode(RepostView view) {
        return view.borderMode;
    }

    /**
     * Changes the slide without requesting a redraw, so a caller must invalidate for it to show.
     */
    public static void setOffsetY(RepostView view, float offsetY) {
        view.offsetY = offsetY;
    }

    /**
     * Slide-out for the current bar: offsetY grows in magnitude from 0 to barHeight over
     * animDuration, its sign taken from borderMode when each frame is computed. A top-left bar
     * with barHeight 44 ends at -44, fully above the view.
     */
    public final void startAnimation() {
        animator = ValueAnimator.ofFloat(0f, barHeight);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // top borders slide up, bottom borders slide down
                offsetY = borderMode == 2 || borderMode == 3 ? -value : value;
                invalidate();
            }
        });
        animator.start();
    }
}
