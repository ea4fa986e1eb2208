package J2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavia.R;

/**
 * View binding of res/layout/dialog_edit_photo.xml, the edit-photo dialog (written as the
 * view-binding generator writes it; the build runs no generator).
 */
public final class b_2 {
    private final LinearLayout rootView;

    public final TextView avatarOption;

    public final TextView backgroundOption;

    public final TextView cancelButton;

    private b_2(LinearLayout rootView, TextView avatarOption, TextView backgroundOption, TextView cancelButton) {
        this.rootView = rootView;
        this.avatarOption = avatarOption;
        this.backgroundOption = backgroundOption;
        this.cancelButton = cancelButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static b_2 inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.dialog_edit_photo, null, false));
    }

    public static b_2 bind(View rootView) {
        return new b_2((LinearLayout) rootView, rootView.findViewById(R.id.avatar_option),
                rootView.findViewById(R.id.background_option), rootView.findViewById(R.id.cancel_button));
    }
}
