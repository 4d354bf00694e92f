/*
 * Shows the shared image list from ImageDataManager in a ViewPager and keeps a position-of-count
 * label in step with the visible page. start passes the first position as an extra. onCreate reads
 * that extra, jumps to it without animation and writes the label once itself. The page-change
 * listener then updates the label on each later swipe. The top bar is toggled only through
 * onImageClick, which the adapter calls.
 */
package com.brimero.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brimero.library.adapter.PreviewPagerAdapter;
import com.brimero.library.data.ImageDataManager;

/**
 * Full-screen pager over the images held by ImageDataManager, opened at the clicked position.
 * Tapping an image shows or hides the top bar. Leaving returns RESULT_OK so the picker refreshes.
 */
public class PreviewImageActivity extends Activity {

    private static final String EXTRA_POSITION = "position";

    private View topBar;
    private TextView tvIndex;
    private int count;

    public static void start(Activity activity, int position, int requestCode) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        // Set before anything else, so every way out, the back icon or the system back key,
        // reports RESULT_OK.
        setResult(RESULT_OK);

        topBar = findViewById(R.id.ll_preview_top);
        tvIndex = (TextView) findViewById(R.id.tv_preview_index);
        findViewById(R.id.iv_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_preview);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(this, ImageDataManager.getInstance().getImages());
        // count is read once, so the label total does not follow later changes to the list.
        count = adapter.getCount();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The listener is attached first, so a jump to a non-zero position already updates the
        // label through onPageSelected.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
        // This call is needed for position 0: the pager does not change page there, so no
        // selection event fires.
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // position is 0-based, so page 0 of 5 images shows as 1 and 5.
        tvIndex.setText(getString(R.string.preview_image_index, position + 1, count));
    }

    /** Called by PreviewPagerAdapter when an image is tapped. */
    public void onImageClick() {
        topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
