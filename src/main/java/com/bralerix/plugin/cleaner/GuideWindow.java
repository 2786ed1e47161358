/*
 * Builds the content of a prompt window from a layout, configured by an integer type. The type
 * sets typeName, which is used for tracking events and as the launch source. Types 4 to 6 are
 * battery prompts: they recolour the content, change the texts, start the flashing button and
 * prepare an Intent for BatteryOptimizeActivity. Both the close and try buttons ask
 * GuideWindowManager to remove the view and send a real-time event; try also starts the prepared
 * Intent. The constructor order is required, because initViews uses the views that findViews has
 * looked up.
 */
package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.track.Tracker;

import java.util.Random;

public class GuideWindow extends FrameLayout {

    /**
     * Set only by initBattery, so for types 0 to 3 it stays null and the try button opens nothing.
     */
    private Intent intent;
    private Context context;
    private Random random = new Random();
    private LayoutInflater layoutInflater;

    private TextView titleTV;
    private ImageView contentIV;
    private TextView contentTV;
    private FlashButton tryBtn;
    private int type;
    private String typeName;

    public GuideWindow(Context context,int type) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.type = type;
        inflate();
        findViews();
        initViews();
        initListeners();
    }


    private void inflate() {
        layoutInflater.inflate(R.layout.manual_optimize_window_title, this);
    }


    private void findViews() {
        this.titleTV = (TextView) findViewById(R.id.mow_title_tv);
        this.contentIV = (ImageView) findViewById(R.id.mow_content_iv);
        this.contentTV = (TextView) findViewById(R.id.mow_content_tv);
        this.tryBtn = (FlashButton) findViewById(R.id.mow_try_btn);
    }
    /**
     * Falls back to "UNKNOW" whenever typeName was never set.
     */
    public String getTypeName(){
        if(TextUtils.isEmpty(typeName)){
            typeName = "UNKNOW";
        }
        return typeName;
    }

    private void initViews() {
        // For example, type 5 sets "type_battert_full" and then initBattery applies the green
        // background and the full-charge text.
        switch (type) {
            case 0:
                typeName = "type_cooler";
                break;
            case 1:
                typeName = "type_booster";
                break;
            case 2:
                typeName = "type_cleaner";
                break;
            case 3:
                typeName = "type_install";
                break;
            case 4:
                typeName = "type_battert_low";
                // typeName is set before initBattery because initBattery puts it into the Intent.
                initBattery();
                break;
            case 5:
                typeName = "type_battert_full";
                initBattery();
                break;
            case 6:
                typeName = "type_usb_disconnected";
                initBattery();
                break;
            default:
                typeName = "UNKNOW";
                break;
        }
    }

    private void initListeners() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close:
                        // The view is removed before tracking; both use the Context given to the
                        // constructor.
                        GuideWindowManager.getInstance().destoryView(context);
                        Tracker.onEventRealTime(context,"battery_window",getTypeName(),"close",null);
                        break;
                    case R.id.mow_try_btn:
                        GuideWindowManager.getInstance().destoryView(context);
                        gotoResult();
                        Tracker.onEventRealTime(context,"battery_window",getTypeName(),"optimize",null);
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.btn_close).setOnClickListener(listener);
        findViewById(R.id.mow_try_btn).setOnClickListener(listener);
    }

    private void initBattery() {
        View content = findViewById(R.id.mow_content_fl);
        // Type 4 uses the red background and low-charge text; types 5 and 6 use the green
        // background with their own texts.
        if (type == 5){
            content.setBackgroundResource(R.mipmap.pub_create_shortcut_window_gradientgreen_content_container_bg);
            contentTV.setText(context.getString(R.string.battery_full_charge));
        }else if(type == 4){
            content.setBackgroundResource(R.mipmap.pub_create_shortcut_window_gradientred_content_container_bg);
            contentTV.setText(context.getString(R.string.battery_low_charge));
        }else if(type == 6) {
            content.setBackgroundResource(R.mipmap.pub_create_shortcut_window_gradientgreen_content_container_bg);
            contentTV.setText(context.getString(R.string.charge_disconnecte));
        }
        titleTV.setText(R.string.charging_battery);
        contentIV.setVisibility(GONE);
        tryBtn.setText(R.string.stop_charge);
        // -1 equals ValueAnimator.INFINITE and must be set before startAnimation reads it.
        tryBtn.setRepeatCount(-1);
        tryBtn.startAnimation();
        intent = new Intent(context, BatteryOptimizeActivity.class);
        // BatteryOptimizeActivity prefixes this value to build its ad source.
        intent.putExtra("extra_source_from",getTypeName());
    }

    private void gotoResult() {
        if (context != null && intent != null) {

            try {
                // NEW_TASK is required when starting an activity from a Context that is not an
                // Activity. Only IllegalArgumentException is caught here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

}
