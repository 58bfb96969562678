/*
 * Lets the user pick a home plan in a spinner, shows that plan's rooms as tabs in a ViewPager, and
 * keeps the chosen actions in the static list_action. The nested dialog reads that list, lets the
 * user reorder the actions and edit their delays, and on a valid save replaces it. The Done button
 * returns the plan's hpid, the comma-joined room ids of the actions and the action JSON as the
 * activity result. Back and Up compare the current actions with the JSON that came in and ask for
 * confirmation when they differ.
 */
package com.rentalix.mightyhomepro;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalix.mightyhomepro.Adapter.CustomArrayAdapter_spinner_homeplan;
import com.rentalix.mightyhomepro.Adapter.IFTTT_Show_That_Action_Adapter;
import com.rentalix.mightyhomepro.Entity.Devicedetail;
import com.rentalix.mightyhomepro.Entity.HP_Roomdetail;
import com.rentalix.mightyhomepro.Entity.HomePlan_Entity;
import com.rentalix.mightyhomepro.Entity.IFTTT_Action_Entity;
import com.rentalix.mightyhomepro.Entity.Irdevice;
import com.rentalix.mightyhomepro.fragment.IFTTT_Room_Fragment;
import com.rentalix.mightyhomepro.recycle_drag_drop.ItemMoveCallback;
import com.rentalix.mightyhomepro.recycle_drag_drop.StartDragListener;
import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.logs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

public class IFTTT_That_Activity extends AppCompatActivity {
    private static final String TAG = "IFTTT_That_Activity";

    /**
     * Filled from the session JSON in onCreate; updateHomePlan indexes into it by spinner
     * position.
     */
    public ArrayList<HomePlan_Entity> list_HomePlan = new ArrayList<HomePlan_Entity>();
    /**
     * Rooms and devices of the selected plan only; updateHomePlan clears and refills both on each
     * call.
     */
    public ArrayList<HP_Roomdetail> list_Roomdetails = new ArrayList<HP_Roomdetail>();
    public ArrayList<Devicedetail> list_devices = new ArrayList<Devicedetail>();
    ArrayList<String> hpRoomID;
    /**
     * Being static, it is reachable from the static nested IFTTT_that_show_action, which reads it
     * when the dialog opens and replaces it on save; it is reassigned, not just cleared, in
     * several places.
     */
    public static ArrayList<IFTTT_Action_Entity> list_action;
    /**
     * Null when the session holds no IR device list, because Gson returns null for null input;
     * getIRDevice checks for this.
     */
    public ArrayList<Irdevice> list_Irdevice;
    Gson gson = new Gson();
    String strjson_Homeplan;
    /**
     * A position in list_HomePlan and the spinner, not an hpid; Done looks up the hpid from it.
     */
    public int homePlanID = 0;
    Button btn_done_that;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Menu menu;
    /**
     * Action JSON passed in by the caller; exit_dialog compares the current actions against it to
     * detect unsaved changes.
     */
    String event_details;

    public IFTTT_That_Activity() {
        hpRoomID = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifttt_that_selection);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("That Action Selection");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        list_action = new ArrayList<>();
        list_Irdevice = new ArrayList<>();

        // The null default makes a missing session key produce a null list rather than an empty
        // one.
        String irDeviceListJson = SessionManagement.getStringValue(this, "list_IRDevice_Session", null);
        Type listType = new TypeToken<ArrayList<Irdevice>>() { }.getType();
        list_Irdevice = gson.fromJson(irDeviceListJson, listType);

        Intent toIntent = getIntent();
        event_details = toIntent.getStringExtra(IFTTT_Add_Activity.intent_action);
        String hpid = toIntent.getStringExtra(IFTTT_Add_Activity.intent_hpid);
        strjson_Homeplan = SessionManagement.getStringValue(getApplicationContext(), "list_HomePlan_Session", null);
        // Builds the tabs for the first plan before the spinner exists, since homePlanID is still
        // 0; this needs the stored list to hold at least one plan.
        if (strjson_Homeplan != null) {
            Type type = new TypeToken<ArrayList<HomePlan_Entity>>() {
            }.getType();
            list_HomePlan = gson.fromJson(strjson_Homeplan, type);
            updateHomePlan(homePlanID);
        }
        btn_done_that = findViewById(R.id.btn_done_that);
        Spinner spinner = findViewById(R.id.spinner_homeplan);
        CustomArrayAdapter_spinner_homeplan adapter_homeplan = new CustomArrayAdapter_spinner_homeplan(this, list_HomePlan);
        spinner.setAdapter(adapter_homeplan);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection drops the current actions, so switching plans discards what was
                // chosen for the previous plan.
                list_action.clear();

                // The incoming actions are reloaded only for the plan the caller named; e.g.
                // intent hpid "A", selecting plan "B" leaves the list empty, and selecting "A"
                // again restores the incoming JSON, not any edits made since.
                if (hpid != null && hpid.equals(list_HomePlan.get(position).getHpid()) && event_details != null) {
                    Type listType = new TypeToken<ArrayList<IFTTT_Action_Entity>>() {
                    }.getType();
                    list_action = gson.fromJson(event_details, listType);
                    for (int i = 0; i < list_action.size(); i++) {
                        Log.e("List Action " + i, list_action.get(i).getMdelay());
                    }
                }
                logs.e("Selected Homeplan", list_HomePlan.get(position).getPlanname());
                if (strjson_Homeplan != null) {
                    // Kept so Done and the dialog's save know which plan is current.
                    homePlanID = position;
                    updateHomePlan(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Preselects the caller's plan; if its hpid is not in the list, no selection call is made.
        if (hpid != null) {
            for (int i = 0; i < list_HomePlan.size(); i++) {
                if (hpid.equals(list_HomePlan.get(i).getHpid())) {
                    spinner.setSelection(i);
                    break;
                }
            }
        } else {
            spinner.setSelection(0);
        }
        btn_done_that.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects each distinct room id in the order its first action appears; hpRoomID
                // is never cleared, which is harmless because the activity finishes right after.
                for (int i = 0; i < list_action.size(); i++) {
                    if (hpRoomID != null && !hpRoomID.contains(list_action.get(i).getHproomid())) {
                        hpRoomID.add(list_action.get(i).getHproomid());
                    }
                }
                // Joins the ids with commas and no trailing comma, e.g. ["12","7"] gives "12,7";
                // with no actions the result is "".
                String roomid = "";
                if (hpRoomID != null) {
                    for (int i = 0; i < hpRoomID.size(); i++) {
                        if (i == hpRoomID.size() - 1) {
                            roomid = roomid + hpRoomID.get(i);
                        } else {
                            roomid = roomid + hpRoomID.get(i) + ",";
                        }
                    }
                }

                // Stays null when there are no actions, so the caller receives a null extra rather
                // than "[]".
                String actelist = null;
                if (list_action.size() > 0) {
                    actelist = gson.toJson(list_action);
                }
                Intent intent = new Intent();
                intent.putExtra(IFTTT_Add_Activity.intent_hpid, list_HomePlan.get(homePlanID).getHpid());
                intent.putExtra(IFTTT_Add_Activity.intent_hproomid, roomid);
                intent.putExtra(IFTTT_Add_Activity.intent_action, actelist);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ifttt_that_view, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_that_view:
                // Uses the framework fragment manager because the dialog extends
                // android.app.DialogFragment, not the androidx one; adding to the back stack lets
                // Back close the dialog.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                IFTTT_that_show_action dialog = new IFTTT_that_show_action();
                dialog.show(ft, "txn_tag");
                return true;
            case android.R.id.home:
                // Up goes through the same unsaved-changes check as Back.
                exit_dialog();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        exit_dialog();
    }

    /**
     * Also called from the dialog's save, so the pager and tabs are rebuilt with a new adapter
     * each time rather than updated in place.
     */
    public void updateHomePlan(int position) {
        list_Roomdetails.clear();
        list_devices.clear();
        // A plan without room details yields no tabs and no devices.
        if (list_HomePlan.get(position).getRoomdetail() != null) {
            list_Roomdetails.addAll(list_HomePlan.get(position).getRoomdetail());
        }
        logs.e("Total Rooms tabs", list_Roomdetails.size() + "*********");
        for (int i = 0; i < list_Roomdetails.size(); i++) {
            if (list_Roomdetails.get(i).getDevicedetail() != null) {
                for (int j = 0; j < list_Roomdetails.get(i).getDevicedetail().size(); j++) {
                    Devicedetail devicedetail = list_Roomdetails.get(i).getDevicedetail().get(j);
                    // These setters change the entity objects held inside list_HomePlan, so every
                    // device of the plan is reset to unconnected, including those skipped below.
                    devicedetail.setConnectionType(0);
                    devicedetail.setConnected(false);
                    // Devices whose id is the string "0" are left out of list_devices; getDeviceid
                    // must not return null here.
                    if (!devicedetail.getDeviceid().equals("0")) {
                        list_devices.add(devicedetail);
                    }
                }
            }
        }

        logs.e("Total Devices", "" + list_devices.size());

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager()));
        // Setting the limit to the room count keeps every room fragment alive while the user pages
        // between tabs.
        viewPager.setOffscreenPageLimit(list_Roomdetails.size());

        tabLayout = findViewById(R.id.tabs);
        tabLayout.clearOnTabSelectedListeners(); // the last update's listeners go; setupWithViewPager adds the pager's own again
        tabLayout.setupWithViewPager(viewPager);
        // Added after setupWithViewPager, so it is not removed until the next call clears all
        // listeners.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab){
                viewPager.setCurrentItem(tab.getPosition());
                utils.printLog("TAG", "onTabSelected: " + tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab){

                utils.printLog("TAG", "onTabUnselected: " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab){
                utils.printLog("TAG", "onTabReselected: " + tab.getPosition());
            }
        });
    }

    /**
     * One page per room of the selected plan; each fragment gets only its index, and the tab
     * titles are the room names at the same index.
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return list_Roomdetails.size();
        }

        @Override
        public Fragment getItem(int position) {
            return IFTTT_Room_Fragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list_Roomdetails.get(position).getRoomname();
        }
    }

    /**
     * Builds a subtitle such as "2.1(15) X" from version name "2.1", code 15 and Typename "X"; if
     * the package lookup fails the text starts with "null".
     */
    private void actionBarsubtitleSetup(String Typename) {
        try {
            String versionName;
            try {
                PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                int versionCode = pInfo.versionCode;
                versionName = pInfo.versionName + "(" + versionCode + ")";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = null;
            }
            // The outer catch also covers a missing action bar, so no failure here reaches the
            // caller.
            getSupportActionBar().setSubtitle(versionName + " " + Typename);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first IR device whose id matches, or null when there is no list or no match;
     * each stored id must be non-null for equals.
     */
    public Irdevice getIRDevice(String iruniqid) {
        if (list_Irdevice != null) {
            for (int i = 0; i < list_Irdevice.size(); i++) {
                if (list_Irdevice.get(i).getIruniqid().equals(iruniqid)) {
                    return list_Irdevice.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Compares by JSON text: both null finishes, equal strings finish, anything else asks first.
     * E.g. incoming actions then a switch to another plan leaves actelist null while event_details
     * is not, so the dialog appears.
     */
    public void exit_dialog() {

        String actelist = null;
        if (list_action.size() > 0) {
            actelist = gson.toJson(list_action);
        }

        if (event_details == null && actelist == null) {

            finish();
        } else if (event_details != null && actelist != null && event_details.equals(actelist)) {
            finish();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Confirmation!");
            alert.setMessage(getResources().getString(R.string.alert_ifttt_leave_page_without_save));
            alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            // NO only closes the alert, leaving the user on the page.
            alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert11 = alert.create();
            alert11.show();
        }
    }

    /**
     * Lists the current actions for reordering by drag and delay editing; it acts as the
     * StartDragListener the adapter uses to start drags.
     */
    public static class IFTTT_that_show_action extends DialogFragment implements StartDragListener {
        public TextView txt_Title;
        public IFTTT_Show_That_Action_Adapter adapter;
        public ItemTouchHelper touchHelper;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * The window exists only after super.onStart shows the dialog, so the full-screen layout
         * is applied here.
         */
        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            }
        }

        /**
         * Set in onCreateView by casting the host, so the dialog must be shown from an
         * IFTTT_That_Activity.
         */
        public IFTTT_That_Activity activity;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.ifttt_popup_show_that_action, container, false);
            activity = (IFTTT_That_Activity) getActivity();
            ImageView imgCancel = view.findViewById(R.id.imgCancel);
            Button btnSave = view.findViewById(R.id.btnSave);
            Button btnCancel = view.findViewById(R.id.btnCancel);
            txt_Title = view.findViewById(R.id.txt_Title);
            // The count is taken once when the view is created.
            setTitle(list_action.size());
            RecyclerView recyclerView = view.findViewById(R.id.recyleview_ifttt_that_view);
            // The adapter receives a JSON snapshot rather than list_action itself, or null when
            // there are none; list_action is only replaced when Save passes validation, so Cancel
            // and the close icon leave it as it was.
            String actelist = null;
            Gson gson = new Gson();
            if (list_action.size() > 0) {
                actelist = gson.toJson(list_action);
                Log.e("str Action onCreate", actelist);
            }
            adapter = new IFTTT_Show_That_Action_Adapter(actelist, getActivity(), this, this);

            // ItemMoveCallback passes drag moves to the adapter, and requestDrag below starts a
            // drag when the adapter asks.
            ItemMoveCallback callback = new ItemMoveCallback(adapter);
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // every delay must be set and lie between 300 and 1500
                    boolean error = false;
                    // Checks every row and flags all bad ones before reporting, e.g. "250" and an
                    // empty delay are errors, "300" and "1500" pass.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.mDataset.get(i).getMdelay().length() > 0) {
                            int mdelay = Integer.parseInt(adapter.mDataset.get(i).getMdelay());
                            if (mdelay >= 300 && mdelay <= 1500) {
                                adapter.mDataset.get(i).setError(false);
                            } else {
                                error = true;
                                adapter.mDataset.get(i).setError(true);
                                // Only rows turned into errors are redrawn here.
                                adapter.notifyItemChanged(i);
                            }
                        } else {
                            error = true;
                            adapter.mDataset.get(i).setError(true);
                            adapter.notifyItemChanged(i);
                        }


                    }
                    if (error) {
                        Utility.showToast(getActivity(), getResources().getString(R.string.error_delay_validation));
                    } else {
                        // list_action now holds the adapter's own dataset in its edited order.
                        list_action = adapter.mDataset;
                        Log.e("List size", "" + list_action.size());
                        // Rebuilds the tabs for the current plan after the action list has
                        // changed.
                        activity.updateHomePlan(activity.homePlanID);
                        dismiss();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            return view;
        }

        @Override
        public void requestDrag(RecyclerView.ViewHolder viewHolder) {
            // Called by the adapter, usually from a row's drag handle, to start a drag for that
            // row.
            touchHelper.startDrag(viewHolder);
        }

        /**
         * Appends the count in brackets to the title string, e.g. 3 actions gives "...(3)".
         */
        public void setTitle(int count) {

            txt_Title.setText(getResources().getString(R.string.title_ifttt_action_list) + "(" + count + ")");
        }
    }
}
