/*
 * Hosts a three-tab pager whose pages appear only after the storage permission is granted.
 * onCreate binds the tab strip to the pager and calls checkPermission, which either attaches the
 * adapter at once or requests permissionList. The answer arrives in onRequestPermissionsResult,
 * which attaches the adapter or falls back to alertPermission. That dialog either asks again or
 * opens the app's settings page, and onActivityResult rechecks the permission on return. A static
 * field exposes the latest instance, and the back key must be pressed twice to leave.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.fragment.OneFragment;
import com.obmetra.photo.frame.goodmorningphotoframe.fragment.ThreeFragment;
import com.obmetra.photo.frame.goodmorningphotoframe.fragment.TwoFragment;
import com.obmetra.photo.frame.goodmorningphotoframe.util.Constant;

public class StartActivity extends AppCompatActivity {

    ViewPager mPager;
    MyAdapter mAdapter;
    TabLayout tabLayout;

    /**
     * Holds the most recently created instance and is reassigned on every onCreate; onDestroy
     * clears it so a destroyed instance is not kept.
     */
    public static Context mContext;
    /**
     * Set by the first back press; once it is true, the next press goes through the default back
     * handling.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mContext = this;
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // The tabs are bound before any adapter exists, so they stay empty until setAdapter runs
        // in one of the three grant paths; TabLayout then takes its titles from getPageTitle.
        tabLayout.setupWithViewPager(mPager);

        checkPermission();
    }

    public void checkPermission() {
        // Only the write permission is checked, though three are requested; if it is already held,
        // the pages show without any prompt.
        if (ContextCompat.checkSelfPermission(StartActivity.this, Constant.permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(StartActivity.this,
                    Constant.permissionList, Constant.REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            mPager.setAdapter(mAdapter);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array comes back when the request is interrupted, so nothing is decided
        // in that case.
        if (grantResults.length <= 0) {
            return;
        }
        // Index 0 is the write permission, first in permissionList, so the read and camera answers
        // do not decide whether the pages show.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPager.setAdapter(mAdapter);
        } else {
            alertPermission();
        }
    }

    /**
     * Back from the app's settings page: the pages show if the permission was granted there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_EXTERNAL_STORAGE_CODE
                && ContextCompat.checkSelfPermission(this, Constant.permission) == PackageManager.PERMISSION_GRANTED) {
            mPager.setAdapter(mAdapter);
        }
    }

    public void alertPermission() {
        // This is true after a plain denial, so the user is asked again. It is false once the
        // system will no longer show the request, so the second dialog offers the settings page
        // instead.
        if (ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this, Constant.permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
            builder.setTitle(getString(R.string.permission_denied));
            builder.setMessage(getString(R.string.permission_storage_save));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(StartActivity.this,
                            Constant.permissionList, Constant.REQUEST_EXTERNAL_STORAGE_CODE);
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
            builder.setTitle(getString(R.string.permission_denied));
            builder.setMessage(getString(R.string.permission_storage_save_settings));
            builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    // Reuses the permission request code so onActivityResult can recognise this
                    // return and recheck the grant.
                    startActivityForResult(intent, Constant.REQUEST_EXTERNAL_STORAGE_CODE);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        }
    }

    /**
     * Positions 0 and 1 map to their own fragments, and any other position falls to ThreeFragment,
     * which getCount limits to position 2.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new OneFragment();

            } else if (position == 1) {
                return new TwoFragment();

            } else {
                return new ThreeFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles follow the same order as getItem; a position outside 0 to 2 gets null.
            switch (position) {
                case 0:
                    return "Start";

                case 1:
                    return "Creation";

                case 2:
                    return "Favourite";

            }
            return null;
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static field only when it still points at this instance, so a newer instance
        // that has already replaced it keeps its reference.
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }


        Toast.makeText(this, "Please click Back again to exit", Toast.LENGTH_SHORT).show();
        doubleBackToExitPressedOnce = true;
    }
}
