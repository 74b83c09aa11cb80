// Stand-in for SwipeBackLayout's activity (me.imid.swipebacklayout.lib.app): an AppCompatActivity
// that closes when dragged from its left edge.
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends AppCompatActivity {
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        new SwipeBackLayout(this).attachToActivity(this);
    }
}
