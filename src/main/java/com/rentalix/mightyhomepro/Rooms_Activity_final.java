package com.rentalix.mightyhomepro;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalix.mightyhomepro.Adapter.Room_Tabs_Adapter;
import com.rentalix.mightyhomepro.Entity.HP_Roomdetail;
import com.rentalix.mightyhomepro.utility.SessionManagement;

import java.util.ArrayList;

public class Rooms_Activity_final extends AppCompatActivity {
    public String homePlanID;
    public String homePlanName;
    public String[] homePlanWifiSSID;
    public int Selected_Room_Tab;
    public ArrayList<HP_Roomdetail> list_Roomdetails = new ArrayList<>();
    Room_Tabs_Adapter room_tabs_adapter;
    GridView gridRoomTabs;
    Toolbar toolbar;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rooms_final);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        homePlanWifiSSID = getIntent().getStringArrayExtra("HomePlan_WIFISSID");
        homePlanID = getIntent().getStringExtra("HomePlan_ID");
        homePlanName = getIntent().getStringExtra("HomePlanName");
        Selected_Room_Tab = getIntent().getIntExtra("RoomID", 0);

        list_Roomdetails = gson.fromJson(SessionManagement.getStringValue(this, "Room_Details", "[]"),
                new TypeToken<ArrayList<HP_Roomdetail>>() {
                }.getType());

        gridRoomTabs = findViewById(R.id.gridRoomTabs);
        gridRoomTabs.setNumColumns(list_Roomdetails.size());
        room_tabs_adapter = new Room_Tabs_Adapter(list_Roomdetails, this);
        gridRoomTabs.setAdapter(room_tabs_adapter);
        gridRoomTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateLoadList(position);
            }
        });
        updateLoadList(Selected_Room_Tab);
    }

    /** Shows the room at roomTab of the plan. */
    public void updateLoadList(int roomTab) {
        Selected_Room_Tab = roomTab;
        for (int i = 0; i < list_Roomdetails.size(); i++) {
            list_Roomdetails.get(i).setRoomSelected(i == roomTab);
        }
        room_tabs_adapter.notifyDataSetChanged();
        setTitle(list_Roomdetails.get(roomTab).getRoomname());
        getSupportActionBar().setSubtitle(homePlanName);
    }
}
