/*
 * Stand-in for QMUIActivity (QMUI's arch module, com.qmuiteam.qmui.arch).
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's BaseActivity. Adds nothing to AppCompatActivity, so activity results and
 * lifecycles work as usual.
 */
public class QMUIActivity extends AppCompatActivity {
}
