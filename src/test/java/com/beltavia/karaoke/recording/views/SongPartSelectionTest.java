/*
 * Exercises the SongPartSelection view inside a bare Activity. Each test resets the recording mode
 * to create-new and the song division to all. It then builds a shown picker whose callback records
 * the picked parts, and taps its views with synthetic touch events. The tests check which part
 * becomes the user's, what a joined duet leaves on offer, and how lyrics JSON turns into rows of
 * the stack view.
 */
package com.beltavia.karaoke.recording.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavia.R;
import com.beltavia.state.AppSettings;
import com.beltavia.state.KaraokeRecordingMode;
import com.beltavia.state.RecordingSongDivision;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The part picker of the recording screen: which part the user takes, and the lyrics it shows. */
@RunWith(RobolectricTestRunner.class)
public class SongPartSelectionTest {

    private Activity activity;
    /**
     * Parts passed to the selection callback, in order.
     */
    private final List<RecordingSongDivision> picked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These settings are global, so every test starts from create-new with the whole song.
        AppSettings.accessors.getRecordingMode().setValue(KaraokeRecordingMode.CREATE_NEW);
        AppSettings.accessors.getSongDivisionState().setDivision(RecordingSongDivision.ALL);
    }

    private SongPartSelection selection() {
        SongPartSelection selection = new SongPartSelection(activity, null);
        // The Kotlin callback must return Unit, hence the explicit return.
        selection.setOnSongPartSelected(part -> {
            picked.add(part);
            return Unit.INSTANCE;
        });
        // Shows the picker before it is returned, so tests can check that picking hides it.
        selection.show();
        return selection;
    }

    /**
     * Shared with other view tests. A down event then an up event at (1, 1), with zero times and
     * no meta state, form a tap on the view.
     */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void theChosenPartBecomesTheUsersPart() {
        SongPartSelection selection = selection();
        tap(selection.findViewById(R.id.group_part_red));
        assertEquals(RecordingSongDivision.RED, AppSettings.accessors.getSongDivisionState().getValue());
        assertEquals(List.of(RecordingSongDivision.RED), picked);
        // Picking a part hides the picker.
        assertEquals(View.GONE, selection.getVisibility());
    }

    @Test
    public void joiningADuetOffersOnlyThePartLeftAndKeepsIt() {
        AppSettings.accessors.getRecordingMode().setValue(KaraokeRecordingMode.JOIN_DUO);
        // While joining with blue set, the title reads the red-only string and the red option is
        // hidden.
        AppSettings.accessors.getSongDivisionState().setDivision(RecordingSongDivision.BLUE);
        SongPartSelection selection = selection();
        assertEquals(activity.getString(R.string.singing_only_red),
                ((TextView) selection.findViewById(R.id.modal_title)).getText().toString());
        assertEquals(View.GONE, selection.findViewById(R.id.group_part_red).getVisibility());
        tap(selection.findViewById(R.id.group_part_blue));
        assertEquals(RecordingSongDivision.BLUE, AppSettings.accessors.getSongDivisionState().getValue());
        // The callback is not called while joining, yet the selection stays blue and the picker
        // closes.
        assertTrue(picked.isEmpty());
        assertEquals(View.GONE, selection.getVisibility());
    }

    @Test
    public void lyricsLinesAreGroupedByPart() {
        SongPartSelection selection = selection();
        // Lines carry their own text; the empty last line is left out. A change of part gets a gap,
        // and the lines sung together their label.
        selection.setup("[{\"group\":1,\"text\":\"Blue line\"},{\"group\":1,\"text\":\"Blue again\"},"
                + "{\"group\":0,\"text\":\"All of us\"},{\"group\":2,\"text\":\"\"}]");
        ViewGroup stack = selection.findViewById(R.id.stack_view);
        // Two blue lines, a gap at the change of part, the label, then "All of us" make five rows;
        // the empty group 2 line adds none.
        assertEquals(5, stack.getChildCount());
        assertEquals("Blue again", ((TextView) stack.getChildAt(1)).getText().toString());
        assertEquals("All of us", ((TextView) stack.getChildAt(4)).getText().toString());
        // The line of group 0 is colored green.
        assertEquals(activity.getColor(R.color.green), ((TextView) stack.getChildAt(4)).getCurrentTextColor());

        // Lines made of timed words join their words; a line without words is empty.
        SongPartSelection words = selection();
        // Each word is a [start, end, text] triple; the texts "Red " and "words" join to "Red
        // words".
        words.setup("[{\"group\":2,\"words\":[[0,500,\"Red \"],[500,900,\"words\"]]},{\"group\":2,\"words\":[]}]");
        ViewGroup wordStack = words.findViewById(R.id.stack_view);
        assertEquals("Red words", ((TextView) wordStack.getChildAt(0)).getText().toString());
    }
}
