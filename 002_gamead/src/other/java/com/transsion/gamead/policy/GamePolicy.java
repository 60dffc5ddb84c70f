/*
 * Adds a privacy-policy overlay to an activity when the ad config enables privacy. The overlay has
 * an underlined link that opens PolicyActivity and a checkbox whose state is stored in a shared
 * static flag. isChecked later reads that flag and shows a reminder toast when consent is off.
 */
package com.transsion.gamead.policy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.core.utils.ToastUtil;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.EventTracker;

public class GamePolicy {
    /**
     * Starts true, so consent counts as given until the box is unchecked, including when init
     * returns early.
     */
    static boolean agreed = true;
    public static void init(Activity activity, int contentMargin, CompoundButton.OnCheckedChangeListener listener) {
        if(!AdConfigHelper.isOpenPrivacy()) {
            return;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.layout_policy, null);
        TextView tv = (TextView) view.findViewById(R.id.textview_policy);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);
        // The full-size overlay is added over the activity's existing content.
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PolicyActivity.class));
            }
        });
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_container);
        // The cast requires the container's parent in layout_policy to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)linearLayout.getLayoutParams();
        // contentMargin is given in dp
        int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, contentMargin, activity.getResources().getDisplayMetrics());
        // Only the bottom margin is set; for example, contentMargin 16 at density 2.0 gives 32
        // pixels.
        params.setMargins(0, 0, 0, bottomMargin);
        linearLayout.setLayoutParams(params);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_agree);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is updated before the event is tracked and before any caller listener
                // runs.
                agreed = isChecked;
                EventTracker.trackEvent("privacy", "click", "state", String.valueOf(isChecked));
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    /**
     * Returns the current flag and shows a toast only when it is false.
     */
    public static boolean isChecked() {
        if(!agreed) {
            ToastUtil.showToast("Please tick the Privacy Policy");
        }
        return agreed;
    }
}
