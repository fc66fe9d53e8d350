/*
 * Sets up a screen with a tab strip tied to a ViewPager whose pages come from TrasactslistAdapter,
 * built with this activity and the support fragment manager. The back image calls onBackPressed.
 */
package com.android.saharagamesapp.APPActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.android.saharagamesapp.Adapter.TrasactslistAdapter;
import com.android.saharagamesapp.R;
import com.google.android.material.tabs.TabLayout;

public class DepositHistory extends BaseActivity {
    ImageView imgback;
    TabLayout tabLayout;
    ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_history);
        imgback=findViewById(R.id.imgback);
        viewPager=findViewById(R.id.viewPager);
        tabLayout=findViewById(R.id.tabs);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The adapter is given the support fragment manager, so the pages it supplies are
        // fragments that this activity hosts.
        TrasactslistAdapter trasactslistAdapter=new TrasactslistAdapter(DepositHistory.this,getSupportFragmentManager());
        viewPager.setAdapter(trasactslistAdapter);
        // This runs after setAdapter, so the tabs are built from the adapter's page titles, and
        // tab and page selection then follow each other.
        tabLayout.setupWithViewPager(viewPager);
    }
}
