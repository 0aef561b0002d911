/*
 * Resolves an intent, opens its activity through the base helpers, and optionally logs in. It then
 * draws the decor view to a PNG and walks the view tree, printing its text. The intent comes from
 * the package's launch intent or from the activity property prefixed with the package name. Any
 * screen reached after login replaces the first one in what is drawn and printed.
 */
package com.selvovia.gafa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvovia.gafa.ui.activity.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): runs the app in Robolectric from the launcher the manifest
 * declares, or from the screen -Dactivity names, against the web service's stand-in. Given
 * -Demail and -Dpassword it logs in as a user does and goes on to Home. It writes
 * target/start.png of the screen it ends on and prints that screen's visible text.
 */
public class Start extends GafaTestCase {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        // A -Dactivity value is read as a class name relative to the app package: the package
        // name, a dot, then the value.
        Intent intent = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, app.getPackageName() + "." + name);
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Activity activity = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        String email = System.getProperty("email");
        if (email != null && activity instanceof LoginActivity) {
            // A missing password property becomes an empty string.
            Intent next = typeAndLogIn((LoginActivity) activity, email, System.getProperty("password", ""));
            // Null means login started nothing, so the login screen itself is drawn and printed.
            if (next != null) {
                activity = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (target/start.png)");
        printText(root);
        // A dialog has its own window outside the activity's decor view, so its text is printed
        // separately.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            printText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
    }

    private static void printText(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty text prints nothing; TextView subclasses such as Button print their text too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
