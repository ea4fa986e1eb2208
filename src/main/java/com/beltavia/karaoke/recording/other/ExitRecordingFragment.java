/*
 * A fragment that inflates the exit-recording layout and, once the view exists, gives its
 * continue, restart and cancel labels the shared semibold typeface.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.R;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltavia.common.ISingTextView;
import com.beltavia.common.LayoutUtil;

public class ExitRecordingFragment extends Fragment {
    private ISingTextView recordCancelLabel;
    private ISingTextView recordContinueLabel;
    private ISingTextView recordRestartLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_exit_recording, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() already returns the view passed in here, so all three labels must exist in
        // fragment_exit_recording or setTypeFace fails on null.
        this.recordContinueLabel = getView().findViewById(R.id.record_continue_label);
        this.recordRestartLabel = getView().findViewById(R.id.record_restart_label);
        this.recordCancelLabel = getView().findViewById(R.id.record_cancel_label);
        setTypeFace();
    }

    private void setTypeFace() {
        Typeface semiBold = LayoutUtil.getSemiboldTypeFace(getView().getContext());
        this.recordContinueLabel.setTypeface(semiBold);
        this.recordRestartLabel.setTypeface(semiBold);
        this.recordCancelLabel.setTypeface(semiBold);
    }
}
