/*
 * Collects a feedback subject, a message and up to three images, then hands them to
 * Analytics.sendFeedback with an HTML body. The subject field accepts no typed keys; its focus and
 * click listeners and the category dialog's listener work on this activity through the static
 * accessors. Images arrive through two gallery requests: code 1 from the toolbar fills the first
 * empty slot, and code 2 from openGallery replaces the slot flagged by updateFirst, updateSecond
 * or updateThird. The static pendingAction flag is set to 1 when feedback is sent, so a later
 * result with code 1001 closes the screen.
 */
package com.melroza.repost.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.melroza.repost.R;

import unnamed.Analytics;
import unnamed.AppPrefsHolder;
import unnamed.BaseActivity;
import unnamed.CancelDialogListener;
import unnamed.ConfirmDialogListener;
import unnamed.FeedbackDialogClickListener;
import unnamed.SendClickListener;
import unnamed.SubjectClickListener;
import unnamed.SubjectFocusListener;

public class FeedbackActivity extends BaseActivity {

    //declaration of all variables
    public String selectedCategory;
    /**
     * Slot flags for replacement: each update method sets exactly one of them to true, and a code
     * 2 gallery result writes into every slot whose flag is set.
     */
    public boolean firstSelected, secondSelected, thirdSelected;
    /**
     * Recipient address, read from resources in onCreate.
     */
    public String supportEmail;
    /**
     * Bitmap of the latest pick; that same bitmap is shown in whichever slot receives it.
     */
    public Bitmap selectedImage;
    /**
     * lastPickedUri holds the most recent pick from either request; the three slot URIs are what
     * submitFeedback passes on, and any of them may still be null.
     */
    public Uri lastPickedUri, firstImageUri, secondImageUri, thirdImageUri;
    /**
     * Static, so its value outlives this instance: it becomes 0 when the attach menu item is used
     * and 1 once feedback is handed off.
     */
    public static int pendingAction = 0;
    public TextInputEditText subjectInput, messageInput;
    /**
     * Each image slot has a frame that is made visible once that slot gets a picture.
     */
    public ImageView firstImageView, secondImageView, thirdImageView;
    public FrameLayout firstImageFrame, secondImageFrame, thirdImageFrame;

    /**
     * used to initialize all views and register click listeners
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Initialise components

        subjectInput = findViewById(R.id.input_subject);
        messageInput = findViewById(R.id.input_message);

        firstImageView = findViewById(R.id.first_image);
        secondImageView = findViewById(R.id.second_image);
        thirdImageView = findViewById(R.id.third_image);

        firstImageFrame = findViewById(R.id.first_image_frame);
        secondImageFrame = findViewById(R.id.second_image_frame);
        thirdImageFrame = findViewById(R.id.third_image_frame);

        /*
         * Prevent Keyboard From Opening
         */
        subjectInput.setKeyListener(null);

        // With the key listener removed, typing does nothing in the subject field, so input
        // reaches it only through these focus and click listeners.
        subjectInput.setOnFocusChangeListener(new SubjectFocusListener(this));
        subjectInput.setOnClickListener(new SubjectClickListener(this));

        View sendButton = findViewById(R.id.send_button);

        sendButton.setOnClickListener(new SendClickListener(this));
        supportEmail = getString(R.string.support_email);
        Analytics.logEvent(this, "Feedback Activity");
    }

    /**
     * used to add button to the toolbar and register click listeners
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * used to open image gallery to get image to be attached and update ui and save uri for image
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_attachment) {
            //open gallery to pick an image to attach
            pendingAction = 0;
            // Request code 1 marks an add, so onActivityResult puts the image in the first empty
            // slot. Resetting pendingAction to 0 first means a code 1001 result does not close the
            // screen until feedback is submitted again.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1);
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * called when user selects image from image chooser to load bitmap and update ui of feedback page and save uri for images
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A code 1001 result finishes the screen only when pendingAction is 1, the value set just
        // before sending feedback; the code 1 and code 2 checks below still run.
        if (requestCode == 1001) {
            if (pendingAction == 1) {
                finish();
            }
        }

        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // Drops the reference to the previous bitmap before loading a new one; the bitmap
                // is not recycled here.
                if (selectedImage != null && !selectedImage.isRecycled())
                    selectedImage = null;
                // A null data or URI throws here. The catch then logs it, tells the user and leaves
                // all slots unchanged.
                getContentResolver().openInputStream(data.getData()).close();
                lastPickedUri = data.getData();
                selectedImage = Analytics.loadBitmap(this, lastPickedUri);
                // Slots fill in order, by whether their image view has a drawable: with the first
                // two filled, the pick goes to the third. With all three filled, the bitmap is
                // loaded and lastPickedUri updated, but no slot changes.
                if (firstImageView.getDrawable() == null) {
                    firstImageFrame.setVisibility(View.VISIBLE);
                    firstImageView.setImageBitmap(selectedImage);
                    firstImageUri = lastPickedUri;
                } else if (secondImageView.getDrawable() == null) {
                    secondImageFrame.setVisibility(View.VISIBLE);
                    secondImageView.setImageBitmap(selectedImage);
                    secondImageUri = lastPickedUri;
                } else if (thirdImageView.getDrawable() == null) {
                    thirdImageFrame.setVisibility(View.VISIBLE);
                    thirdImageView.setImageBitmap(selectedImage);
                    thirdImageUri = lastPickedUri;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.fail_attach_image, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                if (selectedImage != null && !selectedImage.isRecycled())
                    selectedImage = null;
                // Opening and closing a stream checks that the URI can be read before any field
                // changes; a failure takes the toast path.
                getContentResolver().openInputStream(data.getData()).close();
                lastPickedUri = data.getData();
                selectedImage = Analytics.loadBitmap(this, lastPickedUri);

                // Independent ifs, not else-ifs: every flagged slot gets the image, and with no
                // flag set the pick is loaded but not shown.
                if (firstSelected) {
                    firstImageFrame.setVisibility(View.VISIBLE);
                    firstImageView.setImageBitmap(selectedImage);
                    firstImageUri = lastPickedUri;
                }
                if (secondSelected) {
                    secondImageFrame.setVisibility(View.VISIBLE);
                    secondImageView.setImageBitmap(selectedImage);
                    secondImageUri = lastPickedUri;
                }
                if (thirdSelected) {
                    thirdImageFrame.setVisibility(View.VISIBLE);
                    thirdImageView.setImageBitmap(selectedImage);
                    thirdImageUri = lastPickedUri;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.fail_attach_image, Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * used to validate user input and generate content body and send feedback with attachments in email through other installed app
     */
    public static void submitFeedback(FeedbackActivity activity, View view) {

        // Hides the keyboard first, using the message field's window token, whether or not
        // validation passes.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);

        // Subject is checked before message, so one tap shows at most one toast; length < 1
        // rejects only the empty string, so whitespace alone passes.
        if (activity.subjectInput.getText().toString().length() < 1) {
            Toast.makeText(activity, R.string.please_enter_subject, Toast.LENGTH_SHORT).show();
            activity.subjectInput.setFocusable(true);
        } else if (activity.messageInput.getText().toString().length() < 1) {
            Toast.makeText(activity, R.string.please_enter_message, Toast.LENGTH_SHORT).show();
            activity.messageInput.setFocusable(true);
        } else {
            // A null signature becomes an empty string, so the footer never shows the text "null"
            // that string concatenation would produce.
            String signature = AppPrefsHolder.getUserSignature() == null ? "" : AppPrefsHolder.getUserSignature();
            // HTML body: the message, three line breaks, then a small gray footer with the
            // signature, app name and version, manufacturer, model and OS version.
            String content = activity.messageInput.getText().toString() + "<br/><br/><br/><small style='color:gray'>_______<br/>" + signature + "<br/>I am using " + activity.getString(R.string.app_name) + " androidp " + AppPrefsHolder.deviceInfo.getAppVersion() + " on " + AppPrefsHolder.deviceInfo.getManufacturer() + " " + AppPrefsHolder.deviceInfo.getModel() + " running " + AppPrefsHolder.deviceInfo.getOsVersion() + "</small>";

            // Prefixes the app name in brackets: a subject "Bug" becomes "[<app name>] Bug".
            String subject = "[" + activity.getString(R.string.app_name) + "] " + activity.subjectInput.getText().toString();
            // pendingAction is set to 1 before sending on either branch, so a code 1001 result
            // afterwards closes the screen; all three slot URIs are passed, null ones included.
            if (activity.lastPickedUri != null) {
                pendingAction = 1;
                Analytics.sendFeedback(activity, activity.supportEmail, activity.firstImageUri, activity.secondImageUri, activity.thirdImageUri, subject, content);
            } else {
                pendingAction = 1;
                Analytics.sendFeedback(activity, activity.supportEmail, activity.firstImageUri, activity.secondImageUri, activity.thirdImageUri, subject, content);
            }
        }
    }

    /**
     * used to show list of categories for feedback
     */
    public static void showCategoryDialog(FeedbackActivity activity) {

        // The listener gets this array together with the tapped row's index.
        final String[] subjectList = activity.getResources().getStringArray(R.array.subjects);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.choose_category);
        builder.setItems(activity.getResources().getStringArray(R.array.subjects), new FeedbackDialogClickListener(activity, subjectList));
        builder.create();
        // Showing is skipped while the activity is finishing, since a dialog needs a live window.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * used to show dialog for repath confirmation
     */
    public final void showConfirmDialog() {
        // The Yes and Cancel buttons are handled by listener classes that receive this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
        builder.setTitle(R.string.want_to_repath_first);
        builder.setPositiveButton(R.string.yes, new ConfirmDialogListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        builder.create();
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * used to ask for replacing the first attached image
     */
    public void updateFirst(View view) {
        // show() returns at once, so the flags below are set before either dialog button can be
        // handled.
        showConfirmDialog();
        // Only the first slot is flagged, so a code 2 result replaces just that image.
        firstSelected = true;
        secondSelected = false;
        thirdSelected = false;

    }

    /**
     * used to ask for replacing the second attached image
     */
    public void updateSecond(View view) {
        showConfirmDialog();
        firstSelected = false;
        secondSelected = true;
        thirdSelected = false;

    }

    /**
     * used to ask for replacing the third attached image
     */
    public void updateThird(View view) {
        showConfirmDialog();
        firstSelected = false;
        secondSelected = false;
        thirdSelected = true;
    }

    /**
     * used for opening gallery for getting image and update ui and save image url to be used for attaching image
     */
    public final void openGallery() {
        // Request code 2 routes the result to the replacement branch of onActivityResult, which
        // uses the slot flags rather than the first empty slot.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 2);
    }

    /**
     * used to request garbage collection on destroying activity
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Stores the category and returns it, so a listener can set it and use it in one expression.
     */
    public static String setCategory(FeedbackActivity activity, String category) {
        activity.selectedCategory = category;
        return category;
    }

    public static String getCategory(FeedbackActivity activity) {
        return activity.selectedCategory;
    }

    /**
     * These static accessors give the listener classes access to this activity's input fields.
     */
    public static TextInputEditText getSubjectInput(FeedbackActivity activity) {
        return activity.subjectInput;
    }

    public static TextInputEditText getMessageInput(FeedbackActivity activity) {
        return activity.messageInput;
    }
}
