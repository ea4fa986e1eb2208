/*
 * Fragment that inflates an overlay layout and hosts a subtitle canvas fragment inside one of its
 * containers. The canvas is created once in the constructor and reused: onResume adds it to the
 * container and onPause removes it, so each resume and pause pair attaches and detaches the same
 * object. getSubtitlesCanvas returns that object even before it has been attached.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.R;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RecordingProgressOverlayFragment extends Fragment
{
    private FrameLayout fragmentLayout;

    private SubtitleCanvasFragment subtitleCanvasFragment;

    private FrameLayout recordingSubtitleCanvasContainer;

    private static final String TAG = "RecordingProgOverFr";

    private static final String SUBTITLE_CANVAS_FRAGMENT = "subtitleCanvasFragment";

    /**
     * Uses the manager this fragment is attached to, not a child manager, and tags the canvas so
     * it can be found by SUBTITLE_CANVAS_FRAGMENT. commit is asynchronous, so the canvas is
     * attached only when the transaction runs, and the container id must then exist in the view
     * hierarchy.
     */
    private void addSubtitlesScreenFragment()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.activity_player_subtitles_canvas_container, subtitleCanvasFragment, SUBTITLE_CANVAS_FRAGMENT);
        ft.commit();
    }

    public RecordingProgressOverlayFragment()
    {
        // Built here so getSubtitlesCanvas never returns null, even before onCreateView; the
        // concrete PlayerSubtitleCanvasFragment is exposed only as SubtitleCanvasFragment.
        subtitleCanvasFragment = new PlayerSubtitleCanvasFragment();
    }

    public SubtitleCanvasFragment getSubtitlesCanvas()
    {
        return subtitleCanvasFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_recording_progress_overlay, container, false);
        recordingSubtitleCanvasContainer = rootView.findViewById(R.id.activity_player_subtitles_canvas_container);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Must run after inflation, since the target container lives in this fragment's view. Each
        // resume adds the canvas that the pause before it removed.
        addSubtitlesScreenFragment();
    }

    @Override
    public void onPause()
    {
        // Removing on pause lets the same instance be added again on resume. Adding an instance
        // that is still added throws IllegalStateException.
        if (subtitleCanvasFragment != null && subtitleCanvasFragment.isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(subtitleCanvasFragment);
            ft.commit();
        }
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // getView() already returns the view from onCreateView at this point.
        fragmentLayout = getView().findViewById(R.id.activity_player_fragment_container);
    }
}
