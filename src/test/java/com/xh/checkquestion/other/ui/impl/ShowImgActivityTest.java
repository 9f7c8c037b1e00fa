/*
 * Starts the image-zoom screen with an ImgStr extra, once with an http URL on the test server and
 * once with a data URI built from the same PNG file. For each one it waits for the ImageView to
 * get a drawable, checks its width and checks that a click on the image finishes the screen. A
 * data URI with an empty payload must finish the screen straight away.
 */
package com.xh.checkquestion.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.xh.checkquestion.R;
import com.xh.launch.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/** A stem image zoomed, from an http URL and from base64 data, as ShowQuestionActivity starts it; base64 with no data closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TABLET)
public class ShowImgActivityTest {
    /**
     * Each call starts a new screen, so every pass of the loop tests a fresh activity rather than
     * one reused from the pass before.
     */
    private static Activity zoom(String img) {
        return Host.start(ShowImgActivity.class, new Intent().putExtra("ImgStr", img));
    }

    @Test
    public void zoomsAnImageFromAUrlOrBase64() throws Exception {
        // The PNG is read from the stub server's data folder, so the base64 case decodes the same
        // picture that the URL case downloads.
        String png = Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("stubs/server/data/square.png")));
        for (String img : new String[]{System.getProperty("xh.server") + "/XHFileServer/file/download/square.png", "data:image/png;base64," + png}) {
            Activity screen = zoom(img);
            ImageView photo = screen.findViewById(R.id.activity_show_question_img_content_iv);
            // substring(0, 20) only labels the wait. Both strings are longer than 20 characters,
            // because the data prefix alone is 22.
            Host.waitUntil("the image of " + img.substring(0, 20), () -> photo.getDrawable() != null);
            // An intrinsic width of 8 is expected for both sources, since both carry the same
            // square.png.
            assertEquals(8, photo.getDrawable().getIntrinsicWidth());
            photo.performClick();
            assertTrue(screen.isFinishing());
        }
        assertTrue(zoom("data:image/png;base64,").isFinishing());
    }
}
