/*
 * Shows an underlined privacy-policy link and an agreement checkbox over an activity when remote
 * config turns the privacy policy on, and keeps the user's choice in a static flag. init inflates
 * the overlay, places it, opens PolicyActivity on link tap, and on each checkbox change updates
 * the flag, tracks an event, then forwards to the caller's listener. isChecked reads the same
 * flag.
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
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.adconfig.AdConfigHelper;

public class GamePolicy {

    /**
     * Starts true, so isChecked passes if init returned early or the checkbox was never touched;
     * only the checkbox listener changes it.
     */
    static boolean privacyAgreed=true;

    public static void init(final Activity activity, int bottomMargin, final CompoundButton.OnCheckedChangeListener listener){
        if(!AdConfigHelper.isOpenPrivacy()){//未开启隐私政策不展示
            return;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.layout_policy, null);
        final TextView textView=view.findViewById(R.id.textview_policy);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        // The overlay is added on top of the existing content and fills the window.
        activity.addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PolicyActivity.class));
            }
        });

        LinearLayout linearLayout = view.findViewById(R.id.linearlayout_container);
        FrameLayout.LayoutParams linearLayoutParams=(FrameLayout.LayoutParams)linearLayout.getLayoutParams();
        // Converts the dp argument to pixels by screen density, e.g. 20 dp at density 2.0 gives a
        // 40 px bottom margin.
        linearLayoutParams.setMargins(0,0,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,bottomMargin, activity.getResources().getDisplayMetrics()));
        linearLayout.setLayoutParams(linearLayoutParams);
        CheckBox checkBox=view.findViewById(R.id.checkbox_agree);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Set before the caller's listener runs, so isChecked called from that listener
                // already sees the new state.
                privacyAgreed=isChecked;
                //埋点
                AdUtils.trackEvent("privacy","click","state",isChecked+"");

                if(listener!=null){
                    listener.onCheckedChanged(buttonView,isChecked);
                }
            }
        });

    }


    /**
     * Shows the reminder toast on every call while unchecked.
     */
    public static boolean isChecked(){
        if(!privacyAgreed){
            ToastUtil.showToast("Please tick the Privacy Policy");
        }
        return privacyAgreed;
    }
}
