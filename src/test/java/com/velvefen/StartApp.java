/*
 * start() and waitForNext share each screen's queue of started intents. waitForNext only peeks
 * while it waits and then takes the intent, so each intent is launched once. The chain ends when a
 * screen starts nothing within three seconds of wall time. The final screen is then read in two
 * ways: as printed text walked from its decor view, and as pixels drawn into a bitmap.
 */
package com.velvefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvefen.activities.StartActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app as a user would (README: mvn test -Dtest=StartApp): the server replacement, then the
 * launcher activity and each screen it opens; prints the texts on the last screen and saves it as
 * target/screenshot.png. Not one of the tests (its name does not end in Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity screen = launch(StartActivity.class);
        // A condition that is already true makes waitUntil run the main looper for one 50 ms slice
        // and return, so work the launcher posted while starting gets its turn.
        waitUntil(() -> true);
        // The loop stops once waitForNext gives null. Each intent it returns is already off the
        // queue, so the same screen is never launched twice.
        for (Intent next; (next = waitForNext(screen)) != null; ) {
            // The class is loaded by the intent's component name, so any screen the chain reaches
            // can be launched. asSubclass throws if that class is not an Activity.
            screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        waitUntil(() -> true);
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        printTexts(screen.getWindow().getDecorView());
        // The latest dialog may already be dismissed, so it is printed only while it shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog ===");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = screen.getWindow().getDecorView();
        // The window follows the qualifiers, 360 by 640 dp at xhdpi's 2 pixels per dp.
        // createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is what makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Files.write overwrites an earlier screenshot but does not create a missing target
        // directory.
        Files.write(Paths.get("target", "screenshot.png"), png.toByteArray());
        System.out.println("screenshot: target/screenshot.png");
    }

    private static Intent waitForNext(Activity screen) {
        long end = System.currentTimeMillis() + 3000;
        // The deadline is wall time, while each round moves the looper's clock on by 50 ms.
        // Peeking leaves the intent queued for the take below.
        while (System.currentTimeMillis() < end && shadowOf(screen).peekNextStartedActivity() == null) {
            waitUntil(() -> true);
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // EditTexts and Buttons are TextViews too. A field's hint is printed in brackets only when
        // its text is empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
