/*
 * Single-button activity that, on each click, asks for location, phone-state and storage
 * permissions through PermissionHelper and reports denials in a toast.
 */
package com.torvetor.module.main.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.quarevel.mobile.common.permission.IPermissionListener;
import com.quarevel.mobile.common.permission.PermissionHelper;

import java.util.List;

public class Test extends AppCompatActivity {
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        setContentView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click issues a fresh request for the three permissions listed in
                // askForPermissions.
                askForPermissions("https://www.google.com");
            }
        });



    }


    private void askForPermissions(String url){
        // The request is hosted by this activity, and its outcome arrives through the listener
        // below as granted or denied lists.
        PermissionHelper.with(this)
                .permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .request(new IPermissionListener() {
                    @Override
                    public void granted(List<String> granted) {

                    }

                    @Override
                    public void denied(List<String> deniedPermissions, List<String> shouldRationale) {
                        // Shows how many denied permissions PermissionHelper marks for rationale;
                        // e.g. two such entries display "shouldRationale2".
                        Toast.makeText(Test.this, "shouldRationale"+String.valueOf(shouldRationale.size()), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
