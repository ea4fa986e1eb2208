/*
 * Builds a song player's playback bar: a gradient strip with elapsed and remaining time labels, a
 * seek bar, a tone button and a melody toggle. Each of the three constructors runs init, which
 * inflates the layout and wires the listeners. The host must then call setup to supply the context
 * and IPlayerBarCallback before the bar is laid out or touched, since the gradient and the
 * listeners read those fields. Positions passed to updatePlayer are divided by 1000 for the seek
 * bar, and user drags are multiplied by 1000 before reaching the callback.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltavia.karaoke.player.BaseSongInfoEntity;
import com.beltavia.state.AppSettings;

public class PlayerBarView extends RelativeLayout implements SelectToneView.ISelectToneViewCallback {

    /**
     * Events sent out to the host, which receives them only after passing an implementation to
     * setup.
     */
    public interface IPlayerBarCallback {
        void playClicked();

        void changeToneClicked();

        void toneSelected(int value);

        void melodyClicked();

        void onProgressChange(int value);

        void startTrackingSeekBarProgress();

        void stopTrackingSeekBarProgress(int progress);
    }

    /**
     * Set only in setup, not by the constructors; the gradient shader and optionSelected both read
     * it from here.
     */
    private Context context;

    private LayoutInflater mInflater;
    private RelativeLayout view;
    private LinearLayout playerBarView;
    private TextView currentTimeTextView;
    private TextView timeLeftTextView;
    private SeekBar songTimeSeekBar;

    private FrameLayout changeToneContainer;
    private ImageButton changeToneButton;

    private ImageView melodyButton;
    private ImageView noMelodyButton;

    private FrameLayout melodyButtonContainer;
    /**
     * Tracks which melody icon is showing; it flips only on a premium click, so for other users it
     * stays true.
     */
    private boolean isMelody = true;

    private SelectToneView selectToneView;
    private IPlayerBarCallback mCallback;

    /**
     * Looks up every child once and attaches the listeners; those listeners call mCallback, which
     * stays null until setup runs.
     */
    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout to this view, so the returned view is
        // this bar itself and findViewById searches its children.
        view = (RelativeLayout) mInflater.inflate(R.layout.player_bar_header, this);
        playerBarView = view.findViewById(R.id.playerBarView);
        playerBarView.setBackground(makeGradient());
        currentTimeTextView = view.findViewById(R.id.currentTimeTextView);
        timeLeftTextView = view.findViewById(R.id.timeLeftTextView);
        songTimeSeekBar = view.findViewById(R.id.songTimeSeekBar);
        // Zero padding and zero thumb offset let the track reach the view's edges instead of being
        // inset.
        songTimeSeekBar.setPadding(0, 0, 0, 0);
        songTimeSeekBar.setThumbOffset(0);
        changeToneContainer = view.findViewById(R.id.toneContainer);
        changeToneButton = view.findViewById(R.id.changeToneButton);
        melodyButton = view.findViewById(R.id.melodyButton);
        noMelodyButton = view.findViewById(R.id.noMelodyButton);
        melodyButtonContainer = view.findViewById(R.id.melodyButtonContainer);
        selectToneView = view.findViewById(R.id.selectToneView);
        // Hidden at start; showChangeToneView and hideChangeToneView toggle it with INVISIBLE, so
        // it keeps its layout space while hidden.
        selectToneView.setVisibility(INVISIBLE);

        songTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags reach the callback, so setProgress calls from updatePlayer are
                // not echoed back; progress 75 is sent as 75000.
                if (fromUser) {
                    mCallback.onProgressChange(progress * 1000);
                }
                // Labels refresh on every change, user or programmatic; with max 200 and progress
                // 75 the left label shows the time string of 125 after a minus sign.
                currentTimeTextView.setText(Helper.makeTimeString(progress));
                timeLeftTextView.setText("-" + Helper.makeTimeString(songTimeSeekBar.getMax() - progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mCallback != null) {
                    mCallback.startTrackingSeekBarProgress();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mCallback != null) {
                    // Unlike onProgressChange, the raw unscaled progress is passed here, so 75
                    // rather than 75000.
                    mCallback.stopTrackingSeekBarProgress(seekBar.getProgress());
                }
            }
        });

        changeToneContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.changeToneClicked();
            }
        });

        melodyButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback fires on every click, but the icons only swap for a Plus user.
                mCallback.melodyClicked();
                // Each toggle flips isMelody and shows exactly one of the two icons,
                // noMelodyButton when melody is off.
                if(AppSettings.accessors.isPremium()){
                    isMelody = !isMelody;
                    if (!isMelody) {
                        noMelodyButton.setVisibility(VISIBLE);
                        melodyButton.setVisibility(INVISIBLE);
                    } else {
                        noMelodyButton.setVisibility(INVISIBLE);
                        melodyButton.setVisibility(VISIBLE);
                    }
                }

            }
        });


    }

    /**
     * Returns a rectangle drawable whose shader the factory rebuilds on each resize, so the
     * gradient always spans the current height.
     */
    private Drawable makeGradient() {
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {

                int[] mGradientColors = new int[5];
                // Colors come from the context field, so setup must have run before the bar is
                // first sized.
                mGradientColors[0] = context.getResources().getColor(R.color.gradient4);
                mGradientColors[1] = context.getResources().getColor(R.color.gradient2);
                mGradientColors[2] = context.getResources().getColor(R.color.gradient1);
                mGradientColors[3] = context.getResources().getColor(R.color.gradient3);
                mGradientColors[4] = context.getResources().getColor(R.color.gradient5);

                // Each position anchors the color at the same index as a fraction of the gradient
                // length; past 0.91 the last color fills the rest.
                float[] mPositions = new float[5];
                mPositions[0] = 0;
                mPositions[1] = 0.30f;
                mPositions[2] = 0.58f;
                mPositions[3] = 0.77f;
                mPositions[4] = 0.91f;

                // The start point is the bottom edge and the end point the top, so gradient4 sits
                // at the bottom and gradient5 near the top.
                return new LinearGradient(0, playerBarView.getHeight(), 0, 0,
                        mGradientColors,
                        mPositions,
                        Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable paint = new PaintDrawable();
        paint.setShape(new RectShape());
        paint.setShaderFactory(sf);

        return paint;
    }


    public void configureSeekBar(BaseSongInfoEntity basePlaybackSource) {
        // The seek bar maximum becomes the song duration, and the time-left label starts at that
        // full duration.
        songTimeSeekBar.setMax(basePlaybackSource.getDuration());
        timeLeftTextView.setText("-" + Helper.makeTimeString(basePlaybackSource.getDuration()));
    }

    public void updatePlayer(long mCurrentPosition) {
        // The cast comes before the integer division, so 75500 becomes 75 and any remainder is
        // dropped.
        int currentPosition = (int) mCurrentPosition / 1000;
        int timeLeft = songTimeSeekBar.getMax() - currentPosition;
        currentTimeTextView.setText(Helper.makeTimeString(currentPosition));
        timeLeftTextView.setText("-" + Helper.makeTimeString(timeLeft));
        // This triggers onProgressChanged with fromUser false, which rewrites both labels with the
        // same values.
        songTimeSeekBar.setProgress(currentPosition);
    }

    public void hideChangeToneOption() {
        // GONE removes the container from layout entirely, unlike the INVISIBLE used for the tone
        // picker.
        changeToneContainer.setVisibility(GONE);
    }

    public void hideChangeMelodyLineOption() {
        melodyButtonContainer.setVisibility(GONE);
    }

    public void showChangeToneView() {
        selectToneView.setVisibility(VISIBLE);
    }

    public void hideChangeToneView() {
        selectToneView.setVisibility(INVISIBLE);
    }

    public PlayerBarView(Context context) {
        super(context);
        init(context);
    }

    public PlayerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void optionSelected(int value) {
        // Values -2 to 2 each pick their own icon; any other value leaves the current icon
        // unchanged.
        switch (value) {
            case 0:
                changeToneButton.setBackground(context.getResources().getDrawable(R.drawable.ic_0));
                break;
            case 1:
                changeToneButton.setBackground(context.getResources().getDrawable(R.drawable.ic_plus_1));
                break;
            case 2:
                changeToneButton.setBackground(context.getResources().getDrawable(R.drawable.ic_plus_2));
                break;
            case -1:
                changeToneButton.setBackground(context.getResources().getDrawable(R.drawable.ic_minus_1));
                break;
            case -2:
                changeToneButton.setBackground(context.getResources().getDrawable(R.drawable.ic_minus_2));
                break;
        }
        // The value is forwarded whether or not an icon matched.
        mCallback.toneSelected(value);
    }

    /**
     * Sets the labels for the start of a song, with full duration remaining and zero elapsed; the
     * seek bar itself is left unchanged.
     */
    public void setStartedTime(int duration) {
        timeLeftTextView.setText("-" + Helper.makeTimeString(duration));
        currentTimeTextView.setText(Helper.makeTimeString(0));
    }

    public void setup(Context context, IPlayerBarCallback iPlayerBarCallback) {
        this.context = context;
        this.mCallback = iPlayerBarCallback;
        // Registers this bar as the picker's callback so chosen tones arrive in optionSelected.
        selectToneView.setCallback(this);
    }

}
