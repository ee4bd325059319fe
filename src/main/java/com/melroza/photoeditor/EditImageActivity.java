/*
 * Layers the picture, the drawing view and draggable frames holding placed text, emoji or
 * stickers, which are added through container. Each user step pushes an Action onto history, and
 * undo pops the latest one and reverses it by kind. Steps come from addPlacedView, the filter
 * dialog, the drawing view's stroke callback and the container's count callback. fitPhotoView
 * sizes the picture area to the picture's proportions on each layout of editArea. save redraws
 * that area scaled to the picture's pixel size. A non-empty history is the only test for unsaved
 * changes.
 */
package com.melroza.photoeditor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melroza.repost.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.FinishOnClickListener;
import unnamed.RemovableViewContainer;
import unnamed.RemoveViewClickListener;
import unnamed.ViewCountListener;

/**
 * The photo editor the repost screen opens with the extra "file_path" (request code 54). It shows
 * the picture with its tools: brush and eraser draw and rub out strokes, text and emoji place a
 * typed text or a chosen emoji, sticker places one of a few plain images, and filter colours the
 * picture. Placed views can be dragged and taken off with their close mark; undo takes back the
 * last step. Save writes the edited picture back to file_path as a JPEG and returns RESULT_OK with
 * file_path; leaving with unsaved changes asks first.
 */
public class EditImageActivity extends AppCompatActivity implements ViewCountListener, BrushDrawingView.StrokeListener {
    /**
     * These are the emoji list's labels; addText shows the chosen entry at 48sp.
     */
    public static final String[] EMOJIS = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDC4D", "\uD83D\uDD25", "\u2764\uFE0F", "\uD83C\uDF89"};
    public static final int[] STICKERS = {R.drawable.sticker_circle, R.drawable.sticker_square, R.drawable.sticker_diamond, R.drawable.sticker_triangle};
    /**
     * An entry's index is the filter number applyFilter switches on, so the order must match its
     * cases.
     */
    public static final String[] FILTERS = {"None", "Black & White", "Sepia", "Invert"};

    /**
     * One undoable step: a placed view added, a placed view removed, a stroke, or a filter change.
     */
    public static class Action {
        public static final int ADD_VIEW = 0;
        public static final int REMOVE_VIEW = 1;
        public static final int STROKE = 2;
        public static final int FILTER = 3;

        public final int kind;
        public final View view;
        /**
         * previousFilter is read only for FILTER steps, and view only for ADD_VIEW and REMOVE_VIEW
         * steps.
         */
        public final int previousFilter;

        public Action(int kind, View view, int previousFilter) {
            this.kind = kind;
            this.view = view;
            this.previousFilter = previousFilter;
        }
    }

    public String filePath;
    public Bitmap source;
    public FrameLayout editArea;
    public FrameLayout photoView;
    public ImageView imageView;
    public BrushDrawingView brushView;
    public RemovableViewContainer container;
    /**
     * Oldest step first; undo pops from the end.
     */
    public final List<Action> history = new ArrayList<>();
    /**
     * Holds the close mark of every frame ever placed, removed ones included, so all of them are
     * hidden while saving.
     */
    public final List<View> closeMarks = new ArrayList<>();
    /**
     * The current index into FILTERS, 0 until applyFilter first runs.
     */
    public int filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        filePath = getIntent().getStringExtra("file_path");
        // A missing extra and an unreadable file both leave source null and close the screen. The
        // other methods rely on source being set.
        source = filePath != null ? BitmapFactory.decodeFile(filePath) : null;
        if (source == null) {
            Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        editArea = findViewById(R.id.edit_area);
        photoView = findViewById(R.id.edit_photo_view);
        imageView = findViewById(R.id.edit_photo_image);
        brushView = findViewById(R.id.edit_photo_brush);
        imageView.setImageBitmap(source);
        brushView.setStrokeListener(this);
        container = new RemovableViewContainer(photoView, this);

        // The picture area keeps the picture's proportions, so what is drawn over it lines up
        // with the saved picture.
        editArea.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                fitPhotoView(right - left, bottom - top);
            }
        });

        setupTool(R.id.edit_tool_brush, R$string.label_brush);
        setupTool(R.id.edit_tool_eraser, R$string.label_eraser);
        setupTool(R.id.edit_tool_text, R$string.label_text);
        setupTool(R.id.edit_tool_emoji, R$string.label_emoji);
        setupTool(R.id.edit_tool_sticker, R$string.label_sticker);
        setupTool(R.id.edit_tool_filter, R$string.label_filter);

        findViewById(R.id.edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.edit_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * The id is both the button to find and the tool passed to onToolSelected.
     */
    public final void setupTool(final int id, int label) {
        Button button = findViewById(id);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolSelected(id);
            }
        });
    }

    public final void onToolSelected(int id) {
        // Drawing is switched off first, so picking any tool other than brush or eraser stops
        // drawing.
        brushView.setMode(BrushDrawingView.MODE_NONE);
        if (id == R.id.edit_tool_brush) {
            brushView.setMode(BrushDrawingView.MODE_BRUSH);
        } else if (id == R.id.edit_tool_eraser) {
            brushView.setMode(BrushDrawingView.MODE_ERASER);
        } else if (id == R.id.edit_tool_text) {
            showTextDialog();
        } else if (id == R.id.edit_tool_emoji) {
            showEmojiDialog();
        } else if (id == R.id.edit_tool_sticker) {
            showStickerDialog();
        } else if (id == R.id.edit_tool_filter) {
            showFilterDialog();
        }
        // The picked tool shows fully opaque and the rest at 0.6 alpha. A dialog tool stays
        // highlighted even if its dialog is cancelled.
        int[] tools = {R.id.edit_tool_brush, R.id.edit_tool_eraser, R.id.edit_tool_text, R.id.edit_tool_emoji, R.id.edit_tool_sticker, R.id.edit_tool_filter};
        for (int tool : tools) {
            findViewById(tool).setAlpha(tool == id ? 1f : 0.6f);
        }
    }

    public final void fitPhotoView(int areaWidth, int areaHeight) {
        if (areaWidth <= 0 || areaHeight <= 0) {
            return;
        }
        int width = areaWidth;
        // Fits by width first, then by height if the result is too tall. For example, with an area
        // of 1080x1500 and a 3000x6000 picture, the height would be 2160. That is over 1500, so
        // the height becomes 1500 and the width 1500*3000/6000 = 750. The long cast keeps the
        // product from overflowing int.
        int height = (int) ((long) areaWidth * source.getHeight() / source.getWidth());
        if (height > areaHeight) {
            height = areaHeight;
            width = (int) ((long) areaHeight * source.getWidth() / source.getHeight());
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        // Posting only a changed size avoids a new layout request each time the area lays out.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            params.gravity = Gravity.CENTER;
            // Not inside the running layout pass: the new size is applied on the next one.
            photoView.post(new Runnable() {
                @Override
                public void run() {
                    photoView.setLayoutParams(params);
                }
            });
        }
    }

    public final void showTextDialog() {
        final EditText input = new EditText(this);
        input.setHint(R$string.label_text);
        new AlertDialog.Builder(this)
                .setTitle(R$string.label_text)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank or whitespace-only input adds nothing and records no step.
                        String text = input.getText().toString().trim();
                        if (!text.isEmpty()) {
                            addText(text, 28);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public final void showEmojiDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R$string.label_emoji)
                .setItems(EMOJIS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addText(EMOJIS[which], 48);
                    }
                })
                .show();
    }

    public final void showStickerDialog() {
        String[] names = new String[STICKERS.length];
        for (int i = 0; i < STICKERS.length; i++) {
            // The dialog labels are the drawable entry names with the prefix cut, so renaming a
            // drawable changes its label.
            names[i] = getResources().getResourceEntryName(STICKERS[i]).replace("sticker_", "");
        }
        new AlertDialog.Builder(this)
                .setTitle(R$string.label_sticker)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addSticker(STICKERS[which]);
                    }
                })
                .show();
    }

    public final void showFilterDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R$string.label_filter)
                .setItems(FILTERS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the current filter again records nothing. Otherwise the step
                        // stores the old filter so undo can bring it back.
                        if (which != filter) {
                            history.add(new Action(Action.FILTER, null, filter));
                            applyFilter(which);
                        }
                    }
                })
                .show();
    }

    public final void applyFilter(int which) {
        filter = which;
        ColorMatrix matrix = new ColorMatrix();
        if (which == 1) {
            // Saturation 0 turns each pixel grey.
            matrix.setSaturation(0);
        } else if (which == 2) {
            matrix.setSaturation(0);
            ColorMatrix sepia = new ColorMatrix();
            // Sepia is the grey result with green scaled by 0.95 and blue by 0.82. postConcat
            // applies this scale after the desaturation.
            sepia.setScale(1f, 0.95f, 0.82f, 1f);
            matrix.postConcat(sepia);
        } else if (which == 3) {
            // Invert maps each colour channel c to 255 - c and leaves alpha as it is.
            matrix.set(new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0});
        }
        // Filter 0 removes the filter. The bitmap itself is never changed, which is why undo can
        // return to any earlier filter.
        imageView.setColorFilter(which == 0 ? null : new ColorMatrixColorFilter(matrix));
    }

    public final void addText(String text, int sizeSp) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setShadowLayer(4f, 1f, 1f, Color.BLACK);
        addPlacedView(textView);
    }

    public final void addSticker(int drawable) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(drawable);
        // A 96 dp square, for example 288 px at density 3.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        addPlacedView(imageView);
    }

    /**
     * Puts the view in the middle of the picture inside a frame with a close mark, which takes it
     * off again (RemoveViewClickListener). The frame can be dragged.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void addPlacedView(View content) {
        FrameLayout frame = new FrameLayout(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(content);

        ImageView close = new ImageView(this);
        close.setImageResource(R.drawable.ic_cancel);
        int closeSize = (int) (24 * getResources().getDisplayMetrics().density);
        frame.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new RemoveViewClickListener(container, frame));
        closeMarks.add(close);

        frame.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Keeps the finger's offset from the current translation in screen
                    // coordinates, so moves keep the frame under the same point of the finger. Raw
                    // coordinates are used because the frame itself moves during the drag.
                    downX = event.getRawX() - v.getTranslationX();
                    downY = event.getRawY() - v.getTranslationY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(event.getRawX() - downX);
                    v.setTranslationY(event.getRawY() - downY);
                }
                // Returning true for every event keeps the following move events coming to this
                // listener.
                return true;
            }
        });

        // Placing a view ends brush or eraser mode.
        brushView.setMode(BrushDrawingView.MODE_NONE);
        container.layout.addView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        container.views.add(frame);
        // previousFilter is unused for this kind.
        history.add(new Action(Action.ADD_VIEW, frame, 0));
    }

    @Override
    public void onViewCountChanged(int count) {
        // Only RemoveViewClickListener reports, after it moved a view to removedViews.
        if (!container.removedViews.isEmpty()) {
            // The latest entry of removedViews is taken as the view just removed, and undo puts
            // that view back.
            history.add(new Action(Action.REMOVE_VIEW, container.removedViews.get(container.removedViews.size() - 1), 0));
        }
    }

    @Override
    public void onStrokeAdded() {
        // Each finished stroke is one step, and undoing it calls brushView.undo, which removes the
        // drawing view's last stroke. So these entries and its stroke list stay in the same order.
        history.add(new Action(Action.STROKE, null, 0));
    }

    /**
     * Takes back the last step: a placed view goes, a removed one comes back, the last stroke
     * goes, or the filter before the last change returns.
     */
    public final void undo() {
        if (history.isEmpty()) {
            Toast.makeText(this, "Nothing to undo", Toast.LENGTH_SHORT).show();
            return;
        }
        Action action = history.remove(history.size() - 1);
        switch (action.kind) {
            case Action.ADD_VIEW:
                // A placed view that is taken back leaves both the layout and the container's
                // list, but stays in closeMarks.
                container.layout.removeView(action.view);
                container.views.remove(action.view);
                break;
            case Action.REMOVE_VIEW:
                container.removedViews.remove(action.view);
                // A restored view is appended at the end, so it sits above views placed after it
                // was removed, and it keeps its old translation.
                container.layout.addView(action.view);
                container.views.add(action.view);
                break;
            case Action.STROKE:
                brushView.undo();
                break;
            case Action.FILTER:
                applyFilter(action.previousFilter);
                break;
        }
    }

    /**
     * Any recorded step counts: choosing filter 1 and then filter 0 leaves two steps, so this is
     * true even though the picture looks unchanged.
     */
    public final boolean hasChanges() {
        return !history.isEmpty();
    }

    /**
     * Draws the picture area at the picture's own size (the close marks left out) and writes it
     * over file_path as a JPEG.
     */
    public final void save() {
        // Before the first layout there is no size to scale from.
        if (photoView.getWidth() == 0 || photoView.getHeight() == 0) {
            return;
        }
        for (View close : closeMarks) {
            close.setVisibility(View.INVISIBLE);
        }
        try {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // JPEG keeps no alpha, so the white fill gives any transparent area a fixed colour.
            canvas.drawColor(Color.WHITE);
            // Scales view pixels to picture pixels. A 750x1500 view and a 3000x6000 picture give a
            // factor of 4 both ways, so strokes and placed views land on the matching picture
            // pixels.
            canvas.scale(source.getWidth() / (float) photoView.getWidth(), source.getHeight() / (float) photoView.getHeight());
            // Draws the whole area with its children: the filtered image, the strokes and the
            // placed frames at their current translations.
            photoView.draw(canvas);
            FileOutputStream fos = new FileOutputStream(new File(filePath));
            // Writes over the same file the screen was opened with.
            output.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            output.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // finally runs on both paths, so the close marks come back even when saving fails.
            for (View close : closeMarks) {
                close.setVisibility(View.VISIBLE);
            }
        }
        history.clear();
        Intent data = new Intent();
        data.putExtra("file_path", filePath);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // source is null only when onCreate is already finishing. Then, or with no recorded steps,
        // back leaves at once.
        if (source == null || !hasChanges()) {
            super.onBackPressed();
            return;
        }
        // Discard closes the activity through FinishOnClickListener, and cancel keeps editing.
        new AlertDialog.Builder(this)
                .setTitle("Discard changes?")
                .setMessage("Your changes to this picture are not saved.")
                .setPositiveButton("Discard", new FinishOnClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
