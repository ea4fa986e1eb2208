/*
 * Drives the key picker through clicks and checks the keys its listener receives, in order. The
 * session song color is set before the view is built, and the view is configured with the default
 * key. The test then picks two options with a touch on the recording button view between them, and
 * clicks the dim background.
 */
package com.beltavia.karaoke.recording.other;

import static com.beltavia.karaoke.recording.views.SongPartSelectionTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.beltavia.R;
import com.beltavia.state.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tone key picker: the option tapped, read from its label, is the key reported. */
@RunWith(RobolectricTestRunner.class)
public class SoundtrackKeyOptionsViewTest {

    @Test
    public void reportsTheKeyOfTheOptionTapped() {
        // Gives the view a known song color before it is created.
        AppSettings.Session.setSongColor("#8E44AD");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoundtrackKeyOptionsView view = new SoundtrackKeyOptionsView(activity, Robolectric.buildAttributeSet().build());
        List<SoundtrackKey> keys = new ArrayList<>();
        // Every key the view reports is appended, so the list shows both the count and the order
        // of reports.
        view.setListener(keys::add);
        view.config(SoundtrackKey.DEFAULT);

        // The fourth option is expected to report POSITIVE_ONE, as asserted below.
        view.findViewById(R.id.fourth_key_option).performClick();
        tap(view.findViewById(R.id.recordingButtonBaseView));
        // The first option is expected to report NEGATIVE_TWO.
        view.findViewById(R.id.first_key_option).performClick();
        // Clicking the dim background must not report a key: the list must hold exactly the two
        // picks.
        view.findViewById(R.id.song_key_selection_dim).performClick();
        assertEquals(List.of(SoundtrackKey.POSITIVE_ONE, SoundtrackKey.NEGATIVE_TWO), keys);
    }
}
