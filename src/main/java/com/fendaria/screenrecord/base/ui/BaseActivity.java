package com.fendaria.screenrecord.base.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the app's MVP activities.
 */
public class BaseActivity extends AppCompatActivity {

}
