/*
 * Hosts the shopping cart fragment, passing it an optional keyword from the start intent together
 * with an activity flag set to true. onCreate sets the page id, reads the keyword and swaps the
 * fragment into layout_cartlist; onDestroy clears the fragment's static edit-mode flag.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTransaction;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.fragment.ShoppingCartFragment;

public class ShoppingCartActivity extends BaseActivity {
    private ShoppingCartFragment cartFragment;
    private FragmentTransaction fragmentTransaction;
    private String keyword;

    public static void start(BaseActivity context) {
        Intent intent = new Intent(context, ShoppingCartActivity.class);
        context.startActivity(intent);
    }

    /**
     * The keyword travels to the fragment through onCreate and showCartFragment.
     */
    public static void start(BaseActivity context, String data) {
        Intent intent = new Intent(context, ShoppingCartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart);

        // Set before the fragment is created, so the page id is in place when the cart is shown.
        pageId = "0016";
        if (null != getIntent()) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                keyword = bundle.getString("keyword");
            }
        }
        showCartFragment();
    }

    private void showCartFragment() {
        try {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean("activity", true);
            // The keyword is null when the one-argument start was used.
            bundle.putString("keyword",keyword);
            cartFragment = ShoppingCartFragment.newInstance(bundle);
            // The transaction is committed only if the activity is not already finishing; any
            // exception is printed and leaves the container without a cart fragment.
            if (!isFinishing()) {
                fragmentTransaction.replace(R.id.layout_cartlist, cartFragment);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two-argument overload saves nothing; the one-argument onSaveInstanceState is not
     * overridden here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isEditMode is static and outlives this activity, so it is cleared here to keep a later
        // cart screen from opening in edit mode.
        ShoppingCartFragment.isEditMode = false;
    }
}
