package com.calreto.gosexyandroidlite;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void startShowsToolbarFabAndButtons() {
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().visible().get();
        assertNotNull(Application.preferences);
        for (int id : new int[]{R.id.toolbar, R.id.newfab, R.id.shareButton, R.id.instagramButton, R.id.helpButton, R.id.editButton}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertFalse(activity.findViewById(R.id.camera_imageButton).isShown());
    }
}
