package com.pelletro.transformavatars.Utils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every page.
 */
public class BaseActivity extends AppCompatActivity {
}
