package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * App-wide static helpers: event logging (handed on to Answers), remote-config feature flags,
 * the API response decoding, the purchase signature check, and the feedback e-mail.
 */
public class Analytics {

    /**
     * Logs a named event to Answers, with the screen it came from.
     */
    public static void logEvent(Context context, String name) {
        logCustom(new CustomEvent(name).putCustomAttribute("Screen", context.getClass().getSimpleName()));
    }

    public static void logCustom(CustomEvent event) {
        Answers.getInstance().logCustom(event);
    }

    /**
     * A feature is on when its remote config flag is 1; a missing flag is off. Every flag that
     * asks this is an ad or the remove-ads offer, so all are off while the user has the
     * subscription.
     */
    public static boolean isEnabled(String key) {
        return !AppPrefsHolder.preferences.sharedPreferences.getBoolean("pref_is_user_has_subscription", false)
                && RemoteConfig.config.getInt(key, 0) == 1;
    }

    /**
     * The backend environment sent in the X-AY-Env header.
     */
    public static String getEnvironment() {
        return "production";
    }

    public static String getSdkInfo() {
        return "Answers (Fabric)";
    }

    /**
     * The reverse of ShareHelper.toEncodedRequest: the value under "response" is Base64 of the
     * UTF-8 JSON text.
     */
    public static String decodeResponse(String encoded) {
        return new String(org.apache.commons.codec.binary.Base64.decodeBase64(encoded), StandardCharsets.UTF_8);
    }

    /**
     * Checks that signature is the SHA1withRSA signature of signedData under the Base64
     * X.509 public key. Missing data or a bad signature gives false; a key that cannot be read
     * throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e);
        }
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            return false;
        }
    }

    /**
     * Opens an e-mail app with the feedback: subject, HTML body and the picked images as
     * attachments. The result comes back to the activity under request code 1001.
     */
    public static void sendFeedback(Activity activity, String email, Uri first, Uri second, Uri third, String subject, String content) {
        ArrayList<Uri> attachments = new ArrayList<>();
        if (first != null) {
            attachments.add(first);
        }
        if (second != null) {
            attachments.add(second);
        }
        if (third != null) {
            attachments.add(third);
        }
        Intent intent = new Intent(attachments.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
        if (!attachments.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(Intent.createChooser(intent, "Send feedback"), 1001);
    }

    /**
     * The picked image as a bitmap.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    }
}
