/*
 * Robolectric tests of the profile screen. Each test reaches UserActivity the way the app does: it
 * taps the avatar on a HomeActivity and launches the intent that was started. The tests seed
 * answer counters through DataManager and read back the labels and the drawn chart. They rename
 * the player through the dialog and check both what DataManager stores and what the screen shows.
 * They return a picked image as an activity result and look for it on a new home screen. They also
 * call shareInfo and saveInfo against the shadow content resolver and external storage.
 */
package com.veldedex.wenda;

import static com.veldedex.wenda.QuizTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.prinotia.newscryptocurrency.HomeActivity;
import com.prinotia.newscryptocurrency.UserActivity;
import com.prinotia.util.custom.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Native graphics mode renders bitmaps for real, so getPixel on the chart and on the avatar
 * returns the drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /** UserActivity as the app opens it: from the avatar on the home screen. */
    private static UserActivity openProfile() {
        // setup() takes the home screen through create, start and resume, so its views exist and
        // respond to clicks.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_avatar).performClick();
        // The started intent is reused instead of a bare one, so UserActivity gets whatever extras
        // the home screen put on it.
        return Robolectric.buildActivity(UserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theProfileShowsTheCountersAndTheChart() {
        // Answers are seeded in two categories only: 2 right of 2 in one and 5 right of 6 in
        // another, plus 3 rounds played.
        Context ctx = RuntimeEnvironment.getApplication();
        DataManager.setCountWenyi(ctx, 2);
        DataManager.setCountRightWenyi(ctx, 2);
        DataManager.setCountLike(ctx, 6);
        DataManager.setCountRightLike(ctx, 5);
        DataManager.setCountAllTimes(ctx, 3);
        UserActivity user = openProfile();
        assertEquals("盖世英雄", text(user, R.id.user_name));
        // 8 is 2 + 6 answered, and 500 is the balance DataManager seeds on its first read.
        assertEquals("总答题:8", text(user, R.id.user_allquestion));
        assertEquals("金币:500", text(user, R.id.user_allcoin));
        assertEquals("总场次:3", text(user, R.id.user_alltimes));
        // 7 right of 8 is 0.875 and the label shows 87, so the percentage is truncated, not
        // rounded.
        assertEquals("正确率:87%", text(user, R.id.user_allrate));
        assertNotNull(((ImageView) user.findViewById(R.id.user_avatar)).getDrawable());

        // The chart must be a BitmapDrawable on the ImageView, a 1000 px wide image drawn in code.
        Bitmap chart = ((BitmapDrawable) ((ImageView) user.findViewById(R.id.user_bagua)).getDrawable()).getBitmap();
        assertEquals(1000, chart.getWidth());
        // 文艺 at rate 1 reaches the top edge; 流行 at rate 0 stays near the centre.
        assertNotEquals(chart.getPixel(500, 940), chart.getPixel(500, 60));
        // The two samples lie in column 500 at rows 60 and 940; only the lower one must show the
        // fill colour.
        assertEquals(Color.parseColor("#34406b"), chart.getPixel(500, 940));
    }

    @Test
    public void aNameOfOneToSevenCharactersIsKeptAnyOtherIsRefused() {
        UserActivity user = openProfile();
        // The dialog opens filled with the current name, so the first call returns the default
        // one; seven characters is the longest name accepted.
        assertEquals("盖世英雄", rename(user, "一二三四五六七"));
        assertEquals("一二三四五六七", DataManager.getUserName(user));
        assertEquals("一二三四五六七", text(user, R.id.user_name));
        // The empty name and an eight-character one get the same toast, and each later dialog
        // still opens with the seven-character name.
        for (String refused : new String[]{"", "一二三四五六七八"}) {
            assertEquals("一二三四五六七", rename(user, refused));
            assertEquals("昵称需在8字以内", ShadowToast.getTextOfLatestToast());
            assertEquals("一二三四五六七", DataManager.getUserName(user));
        }
    }

    /** Opens the name dialog, types the name and confirms; returns what the dialog showed first. */
    private static String rename(UserActivity user, String name) {
        user.findViewById(R.id.user_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is expected to be the EditText itself.
        EditText input = (EditText) shadowOf(dialog).getView();
        String shown = input.getText().toString();
        input.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirm button posted, such as the toast and
        // the label refresh, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void aPickedImageBecomesTheAvatarAlsoOnTheHomeScreen() throws Exception {
        UserActivity user = openProfile();
        user.findViewById(R.id.user_avatar).performClick();
        // The avatar starts a chooser for a result, and the request code must be PICK_IMAGE for
        // the result below to reach the screen.
        ShadowActivity.IntentForResult pick = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        assertEquals(UserActivity.PICK_IMAGE, pick.requestCode);

        // A solid red 40 by 30 PNG in the cache dir is the picked image, and its file Uri goes
        // back as the result data.
        File picked = new File(user.getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(user).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) user.findViewById(R.id.user_avatar)).getDrawable()).getBitmap();
        // Width 40 on both the shown and the stored bitmap shows the image keeps its own width.
        assertEquals(40, shown.getWidth());
        assertEquals(40, DataManager.getUserAvatar(user).getWidth());

        // A new HomeActivity gets nothing passed to it, so it has to read the avatar back from
        // DataManager.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Bitmap onHome = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Drawable avatar = ((ImageView) home.findViewById(R.id.home_avatar)).getDrawable();
        avatar.setBounds(0, 0, 40, 30);
        avatar.draw(new Canvas(onHome));
        // The drawable is painted into a 40 by 30 canvas, and its centre is checked for mostly
        // red, which leaves slack for any shaping or filtering.
        assertTrue(Color.red(onHome.getPixel(20, 15)) > 200 && Color.green(onHome.getPixel(20, 15)) < 60);
    }

    @Test
    public void theProfileIsSharedAndSavedAsAScreenshot() {
        UserActivity user = openProfile();
        // shareInfo and saveInfo are called directly with a null view instead of through a click.
        user.shareInfo(null);
        Intent chooser = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, and that intent must carry an image stream.
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // A store that fails to write the image (this test's second) leaves nothing to share.
        shadowOf(user.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), new OutputStream() {
            // Written bytes are dropped, so the failure only shows up when the stream is closed.
            @Override
            public void write(int b) {
            }

            @Override
            public void close() throws IOException {
                throw new IOException("no space left");
            }
        });
        user.shareInfo(null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        user.saveInfo(null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved copy goes to a question folder under Camera in the public DCIM directory.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/question").listFiles();
        assertEquals(1, saved.length);
        // The file name is a zero-padded date and time, down to the second.
        assertTrue(saved[0].getName().matches("Image-\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d\\.png"));
        assertTrue(saved[0].length() > 0);

        // Before its first layout the screen has no screenshot to save.
        Robolectric.buildActivity(UserActivity.class).create().get().saveInfo(null);
        // The failure is reported only by toast; no exception reaches the caller.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
