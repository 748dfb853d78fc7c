/*
 * Shows the agreement layout as a DialogFragment whose three texts each lead somewhere. The
 * privacy text opens BuildConfig.PRIVACY_URL through an ACTION_VIEW intent. Agree and refuse pass
 * this dialog to the ButtonClickListener given to newInstance. The dialog never dismisses itself,
 * so closing it and acting on the choice are left to that listener.
 */
package com.zalsatix.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalsatix.BuildConfig;
import com.zalsatix.R;

/**
 * 用户协议和隐私政策弹窗 (first run). It cannot be dismissed by back or an outside tap: the user
 * agrees or refuses.
 */
public class WelcomeDialog extends DialogFragment {

    /**
     * Set only through newInstance; it is not kept in the fragment's arguments.
     */
    private ButtonClickListener listener;

    public static WelcomeDialog newInstance(ButtonClickListener listener) {
        WelcomeDialog dialog = new WelcomeDialog();
        dialog.listener = listener;
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view in its dialog
        // itself.
        View view = inflater.inflate(R.layout.dialog_welcome, container, false);
        TextView tvPrivacy = view.findViewById(R.id.tv_privacy);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.PRIVACY_URL)));
            }
        });
        view.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here; the listener receives it so it can dismiss it.
                listener.onClickPositive(WelcomeDialog.this);
            }
        });
        view.findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickNegative(WelcomeDialog.this);
            }
        });
        return view;
    }

    public interface ButtonClickListener {
        void onClickPositive(WelcomeDialog dialog);

        void onClickNegative(WelcomeDialog dialog);
    }
}
