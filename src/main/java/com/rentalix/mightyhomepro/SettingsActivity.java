/*
 * Lists the settings screens named in R.array.settings_screens and opens the matching activity
 * from SCREENS on a tap. The Up arrow closes this screen.
 */
package com.rentalix.mightyhomepro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class SettingsActivity extends AppCompatActivity {
    // one screen per entry of R.array.settings_screens, in the same order
    private static final Class<?>[] SCREENS = {General_settings.class, IFTTT_View_Activity.class, ConfigTabsActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // requireNonNull throws if the theme gives this activity no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle(utils.getAppversionNameforTitlebar(this));

        ListView listSettings = findViewById(R.id.listSettings);
        listSettings.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.settings_screens)));
        listSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position indexes SCREENS directly, so a string array longer than SCREENS
                // throws ArrayIndexOutOfBoundsException on the extra entries.
                startActivity(new Intent(SettingsActivity.this, SCREENS[position]));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returns to the screen below in the back stack instead of starting a parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
