package com.example.bbc.interfaces;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.bbc.modules.Settings;

/**
 * Every screen loads the settings when it starts.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Instance.load(this);
    }
}
