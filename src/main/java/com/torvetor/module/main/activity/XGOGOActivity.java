/*
 * Entry screen with two text fields and two buttons. Each button reads its own field and opens
 * XGoActivity with the typed text as the "baseUrl" extra. XGoActivity loads that URL, or its
 * default page when the text is empty.
 */
package com.torvetor.module.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.torvetor.R;

public class XGOGOActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgogo);

        findViewById(R.id.btn_jump1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so whatever text is current is sent; an empty
                // field passes an empty string, not null.
                EditText editText = findViewById(R.id.edit_url1);
                Intent intent = new Intent(XGOGOActivity.this, XGoActivity.class);
                intent.putExtra("baseUrl", editText.getText().toString());
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_jump2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = findViewById(R.id.edit_url2);
                Intent intent = new Intent(XGOGOActivity.this, XGoActivity.class);
                intent.putExtra("baseUrl", editText.getText().toString());
                startActivity(intent);
            }
        });
    }
}
