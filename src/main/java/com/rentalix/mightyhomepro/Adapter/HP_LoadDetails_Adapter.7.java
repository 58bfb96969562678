package com.rentalix.mightyhomepro.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rentalix.mightyhomepro.Entity.Control;
import com.rentalix.mightyhomepro.Entity.DeviceCheckboxGeneralization;
import com.rentalix.mightyhomepro.R;
import com.rentalix.mightyhomepro.Rooms_Activity_final;
import com.wang.avi.AVLoadingIndicatorView;
import java.util.ArrayList;

public class HP_LoadDetails_Adapter extends RecyclerView.Adapter<HP_LoadDetails_Adapter.DataObjectHolder> {

    private ArrayList<Control> mDataset;

    private String hpRoomID = "";
    private ArrayList<DeviceCheckboxGeneralization> list_UniqueDeviceType;
    private Context context;
    private Rooms_Activity_final rooms_activity;
    private ProgressDialog progressDialog;

    private void showProgress() {
        try {
            rooms_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    progressDialog.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyDataChanged() {
        try {
            rooms_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    notifyDataSetChanged();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        rooms_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }
            }
        });
    }

    public RotateAnimation fanRotation(int duration) {



        RotateAnimation rotate = new RotateAnimation(0, 370, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setRepeatCount(Animation.INFINITE);

        return rotate;

    }

    // Returns the fan animation for speed level 1..5, or null for any other level
    private Animation animate(int numOfClicks) {

        Animation animation = null;

        if (numOfClicks == 1) {
            animation = AnimationUtils.loadAnimation(rooms_activity, R.anim.fan_rotate_1);
            animation.setFillAfter(true);
        } else if (numOfClicks == 2) {
            animation = AnimationUtils.loadAnimation(rooms_activity, R.anim.fan_rotate_2);
            animation.setFillAfter(true);
        } else if (numOfClicks == 3) {
            animation = AnimationUtils.loadAnimation(rooms_activity, R.anim.fan_rotate_3);
            animation.setFillAfter(true);
        }else if (numOfClicks == 4){
            animation = AnimationUtils.loadAnimation(rooms_activity,R.anim.fan_rotate_4);
            animation.setFillAfter(true);
        }else if (numOfClicks == 5){
            animation = AnimationUtils.loadAnimation(rooms_activity,R.anim.fan_rotate_5);
            animation.setFillAfter(true);
        }
        return animation;
    }

    public void set_ImageAlpha(ImageView imgDim, ImageView imgBright, ImageView imgPower) {

        imgDim.setImageAlpha(imgDim.isEnabled() ? 255 : 79);
        imgBright.setImageAlpha(imgBright.isEnabled() ? 255 : 79);
        imgPower.setImageAlpha(imgPower.isEnabled() ? 255 : 79);

    }

    public void setHP_RoomID(ArrayList<Control> deviceList, String hpID) {
        this.mDataset = deviceList;
        this.hpRoomID = hpID;

        list_UniqueDeviceType = new ArrayList<>();
        list_UniqueDeviceType = rooms_activity.addUniqueDeviceType_for_alloff();
    }

    public boolean checkisRoomisLive() {

        for (int i = 0; i < rooms_activity.list_deviceDetails.size(); i++) {

            if (rooms_activity.list_deviceDetails.get(i).isConnected()) {

                return true;
            }

        }
        return false;
    }

    public void changeACPressIcon(final String iconUnpress, final ImageView imgLoadIcon) {
        imgLoadIcon.postDelayed(new Runnable() {
            @Override
            public void run() {

                Glide.with(context)
                        .load(iconUnpress)
                        .into(imgLoadIcon);
            }
        }, 250);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView LoadName, txtBadge;
        ImageView imgLoadIcon;
        AVLoadingIndicatorView avi_ConnectingProcess, avi_FeedbackProcess;
        LinearLayout ll_load_detail;


        DataObjectHolder(View itemView) {
            super(itemView);
            LoadName = itemView.findViewById(R.id.txt_LoadName);
            ll_load_detail = itemView.findViewById(R.id.ll_load_detail);
            imgLoadIcon = itemView.findViewById(R.id.img_LoadIcon);
            txtBadge = itemView.findViewById(R.id.txtBadge);
            avi_ConnectingProcess = itemView.findViewById(R.id.avi_ConnectingProcess);
            avi_FeedbackProcess = itemView.findViewById(R.id.avi_FeedbackProcess);

        }

        @Override
        public void onClick(View v) {
        }




    }

}
