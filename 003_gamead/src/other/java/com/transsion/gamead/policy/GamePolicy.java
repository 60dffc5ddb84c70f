/*
 * Adds a privacy-policy bar over an activity's content and holds whether the user has ticked its
 * agreement box. init builds the bar only when the stored privacy switch equals 1. It links the
 * underlined text to PolicyActivity and ties the checkbox to a shared static flag. isChecked later
 * reads that flag and shows a toast when it is false. Because the flag starts true, isChecked
 * passes when init returned early or the box was never touched.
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
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfig;

public class GamePolicy {

    /**
     * Shared by the checkbox listener and isChecked; starts true so callers are not blocked when
     * the bar is never shown.
     */
    static   boolean     privacyAgreed = true;

    public static void init(final Activity activity, int margin, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {

        int configMargin = AdConfig.margin;
        // The policy bar is only shown when the privacy switch is enabled
        boolean supported = EncryptedSpUtil.getSecuritySp().getInt("privacy_switch", 2) == 1;
        // A missing key reads as 2, so only an explicitly stored 1 shows the bar.
        if (!supported) {
            return;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.layout_policy,null);
        TextView     textView  = view.findViewById(R.id.textview_policy);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        activity.addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity,PolicyActivity.class));
            }
        });
        LinearLayout linearLayout = view.findViewById(R.id.linearlayout_container);
        // The cast requires the container's parent in layout_policy to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        // margin is given in dp and converted to pixels for the bottom margin, e.g. 16 dp at
        // density 2.0 gives 32 px.
        layoutParams.setMargins(0,0,0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,margin,activity.getResources().getDisplayMetrics()));
        linearLayout.setLayoutParams(layoutParams);
        CheckBox     checkBox = view.findViewById(R.id.checkbox_agree);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The shared flag is updated before forwarding, so the caller's listener already
                // sees isChecked() match the new state.
                privacyAgreed = isChecked;
                GameAdUtils.trackEvent("privacy","click","state",String.valueOf(isChecked));
                if(onCheckedChangeListener != null)
                    onCheckedChangeListener.onCheckedChanged(buttonView,isChecked);
            }
        });
    }

    public static boolean isChecked() {
        if(!privacyAgreed){
            ToastUtil.showToast("Please tick the Privacy Policy");
        }
        return privacyAgreed;
    }
}
