/*
 * Compound preview bar that inflates a seek bar and start and end time labels. It forwards enabled
 * state, progress and time text to them.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.beltavia.common.ISingTextView;
import com.beltavia.common.LayoutUtil;

public class PreviewControlBar extends FrameLayout implements View.OnClickListener
{
	private SeekBar progressSeekBar;
	private ISingTextView previewTimeText;
	private ISingTextView previewTimeEndText;

	private void onPlayControlClick(View view)
	{
	}

    public PreviewControlBar(Context context)
    {
        super(context);
    }

    public PreviewControlBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater li = LayoutInflater.from(context);
		// Inflating into this with attachToRoot set to true makes the layout's views children of
		// the bar, so findViewById below can find them.
		li.inflate(R.layout.preview_control_bar, this, true);

        progressSeekBar = findViewById(R.id.preview_seekBar);
        previewTimeText = findViewById(R.id.preview_time_start_text);
        previewTimeEndText = findViewById(R.id.preview_time_end_text);

        previewTimeText.setTypeface(LayoutUtil.getSemiboldTypeFace(getContext()));
        previewTimeEndText.setTypeface(LayoutUtil.getSemiboldTypeFace(getContext()));
        // Both labels start at 00:00 until the owner supplies real times.
        setPreviewTimeText("00:00", "00:00");
    }

	public SeekBar getProgressSeekBar()
	{
		return progressSeekBar;
	}

	public void notifyPreviewPlaying(boolean playing)
	{
	}

	@Override
	public void onClick(View view)
	{
	}

	@Override
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);

		// The seek bar is enabled or disabled along with the bar, so a disabled bar cannot be
		// scrubbed.
		if (progressSeekBar != null) progressSeekBar.setEnabled(enable);
	}

    public void setPreviewTimeText(String start, String end)
    {
        // Only the start label is null-checked. Both labels are bound together in the inflating
        // constructor, so they are null or set as a pair.
        if (previewTimeText != null)
        {
        	previewTimeText.setText(start);
        	previewTimeEndText.setText(end);
        }
    }

    public void setProgress(int progress)
    {
        if (progressSeekBar != null) progressSeekBar.setProgress(progress);
    }
}
