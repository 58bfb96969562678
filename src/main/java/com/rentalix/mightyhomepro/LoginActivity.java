package com.rentalix.mightyhomepro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalix.mightyhomepro.utility.SessionManagement;
import com.rentalix.mightyhomepro.utility.Utility;
import com.rentalix.mightyhomepro.utility.VolleyResponseListener;
import com.rentalix.mightyhomepro.utility.VolleyUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    EditText edtEmail, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SessionManagement.getBoolean(LoginActivity.this, "isloging", false)) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = edtEmail.getText().toString().trim();
                String password = edtPassword.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    Utility.initErrorMessagePopupWindow(LoginActivity.this, getString(R.string.error_empty_login));
                } else {
                    CallApiLogin(email, password);
                }
            }
        });
    }

    private void CallApiLogin(String email, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "login");
        params.put("email", email);
        params.put("password", password);
        params.put("os", "a");

        utils.ServiceprintLog("Login param", "" + params.keySet());
        VolleyUtils.makeVolleyRequest(getString(R.string.pb_signing_in), LoginActivity.this, true, LoginActivity.this, "https://panel.smartlink.example/service/login/index.php", params, 2, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    utils.ServiceprintLog("tag", "Login response: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("status") == 1) {
                        SessionManagement.savePreferences(getApplicationContext(), "key", jsonObject.optString("key"));
                        SessionManagement.savePreferences(getApplicationContext(), "uid", jsonObject.optString("uid"));
                        SessionManagement.savePreferences(getApplicationContext(), "utypeid", jsonObject.optString("utypeid"));
                        SessionManagement.savePreferences(getApplicationContext(), "User_SecretKey", jsonObject.optString("secretkey"));
                        SessionManagement.setBoolean(getApplicationContext(), "isloging", true);
                        openHome();
                    } else {
                        Utility.initErrorMessagePopupWindow(LoginActivity.this, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.initErrorMessagePopupWindow(LoginActivity.this, getString(R.string.network_error));
                }
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(LoginActivity.this, MainActivity_Tabs.class));
        finish();
    }
}
