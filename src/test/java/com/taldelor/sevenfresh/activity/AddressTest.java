/*
 * Tests delivery addresses against the local shop backend: each test signs in a fresh user, saves
 * addresses through the app's own request code or its pages, and checks what the list pages, the
 * home and the product dialog show and which store they choose. Pages are built directly from the
 * intents other pages started, and their results are handed back with receiveResult. Asynchronous
 * answers are awaited with await, which runs the main looper until a condition holds or ten
 * seconds pass. Recorder turns a request callback into a blocking call for save and list.
 */
package com.taldelor.sevenfresh.activity;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.taldelor.sevenfresh.activity.BrowseSupport.texts;
import static testsupport.Waiting.idle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.api.AddressListResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.ChangeAddressBean;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.widget.dialog.AddressSelectDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import shopbackend.ShopBackend;
import testsupport.Taps;

/** Delivery addresses against the local shop backend: add, list, edit, delete and choose. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * A user name unique to this test run, so addresses saved by other tests never appear in this
     * user's lists.
     */
    private String user;

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        // Answers to an earlier test's guest requests may still arrive: a "sign in" answer then
        // would end this test's session, so they are let in before signing in.
        long settle = System.currentTimeMillis() + 1500;
        // Runs the main looper for 1.5 s of real time before signing in.
        while (System.currentTimeMillis() < settle) {
            idle();
        }
        user = "address-user-" + System.nanoTime();
        ShopBackend.signIn(user);
        LoginHelper.getHelper().setSignedIn(user, user);
        // Granted up front so the pages can read the phone state and location without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void newAddressWithoutNameOrPhoneIsNotSent() {
        NewAddressActivity page = Robolectric.buildActivity(NewAddressActivity.class, newAddress()).setup().get();
        View save = page.findViewById(R.id.address_add_tv);
        // Tapping save with an empty name must show a toast and send nothing.
        tap(save);
        assertEquals("请输入收货人", toast());
        ((EditText) page.findViewById(R.id.address_user_name)).setText("Li Lei");
        tap(save);
        assertEquals("请输入联系方式", toast());
        assertFalse(page.isFinishing());
        // The backend still lists no address for the user, so neither tap sent a request.
        assertEquals(0, list(page).size());
    }

    @Test
    public void placePickedOnTheMapIsSavedAndBecomesTheCurrentAddress() {
        // Clears the store so the store id set after saving can only come from the saved address.
        CartParams.setStoreId("");
        NewAddressActivity page = Robolectric.buildActivity(NewAddressActivity.class, newAddress()).setup().get();
        ((EditText) page.findViewById(R.id.address_user_name)).setText("Li Lei");
        ((EditText) page.findViewById(R.id.address_phoneedit)).setText("13812345678");
        ((EditText) page.findViewById(R.id.address_areaedit_door)).setText("Building 3, Room 502");

        tap(page.findViewById(R.id.rl_select_address));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AddressMapActivity.class.getName(), pick.intent.getComponent().getClassName());
        AddressMapActivity map = Robolectric.buildActivity(AddressMapActivity.class, pick.intent).setup().get();
        final RecyclerView places = (RecyclerView) map.findViewById(R.id.rv_address_map);
        // Waits until the map page's list of nearby places has rows.
        await("places near the phone", new Condition() {
            public boolean holds() {
                return places.getChildCount() > 0;
            }
        });
        View first = places.getChildAt(0);
        assertEquals("Yizhuang Culture Park", text(first.findViewById(R.id.address_map_item_title)));
        // Tapping a place finishes the map page with that place in its result intent.
        Taps.tap(first);
        assertTrue(map.isFinishing());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("Yizhuang Culture Park", text(page.findViewById(R.id.address_floor_select)));

        tap(page.findViewById(R.id.address_add_tv));
        // Saving finishes the page once the backend has answered; then the address becomes the
        // saved current one and the store id becomes 131229.
        awaitFinishing(page);
        AddressInfoBean current = LocationHelper.getSavedAddress();
        assertEquals("Building 3, Room 502", current.getWhere());
        assertEquals(list(page).get(0).getAddressId(), current.getAddressId());
        assertEquals("131229", CartParams.getStoreId());
    }

    @Test
    public void addressesAreListedEditedAndDeleted() {
        BaseActivity host = Robolectric.buildActivity(NewAddressActivity.class, newAddress()).setup().get();
        save(host, "Han Meimei", "13900001111", "Chaoyang Park South Gate", 39.9380, 116.4700);
        save(host, "Li Lei", "13812345678", "Rongjing City", 39.7920, 116.5120);

        // The controller is kept so the page can be paused and resumed, which reloads its list.
        ActivityController<AddressReceiverActivity> controller = Robolectric.buildActivity(AddressReceiverActivity.class).setup();
        final AddressReceiverActivity page = controller.get();
        final ListView rows = (ListView) page.findViewById(R.id.lv_address_receiver);
        awaitText(rows, "Han Meimei");
        // The phone is shown with its middle four digits masked: "13900001111" appears as
        // "139****1111".
        assertTrue(texts(rows).contains("139****1111"));
        assertEquals(2, rows.getAdapter().getCount());

        tap(rows.getChildAt(0).findViewById(R.id.iv_address_receiver_edit));
        Intent edit = shadowOf(page).getNextStartedActivity();
        NewAddressActivity editor = Robolectric.buildActivity(NewAddressActivity.class, edit).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.address_user_name);
        assertEquals("Han Meimei", name.getText().toString());
        name.setText("Han Xiaomei");
        tap(editor.findViewById(R.id.address_add_tv));
        awaitFinishing(editor);
        controller.pause().resume();
        awaitText(rows, "Han Xiaomei");
        assertTrue(texts(rows).contains("139****1111"));

        // A long press on the second row opens the delete confirmation; idle lets the dialog
        // appear.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        // Waits until both the adapter and the list's child views are down to one, so the rows
        // checked next are the reloaded ones.
        await("one address left", new Condition() {
            public boolean holds() {
                return rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1;
            }
        });
        assertFalse(texts(rows).contains("Li Lei"));
    }

    @Test
    public void addressChosenFromTheHomeMovesHomeAndCartToItsStore() {
        // Starts at store 131229 so the home's floors show that store's wares, Broccoli among
        // them.
        CartParams.setStoreId("131229");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.switchTab(MainActivity.TAB_HOME);
        save(main, "Han Meimei", "13900001111", "Chaoyang Park South Gate", 39.9380, 116.4700);
        final RecyclerView floors = (RecyclerView) main.findViewById(R.id.first_main_recycle);
        await("\"Broccoli\"", new Condition() {
            public boolean holds() {
                return BrowseSupport.listTexts(floors).contains("Broccoli");
            }
        });

        Taps.tap(main.findViewById(R.id.arealayout));
        Intent choose = null;
        // The tap may start several activities; all are drained and only the address list's intent
        // is kept.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (AddressReceiverActivity.class.getName().equals(next.getComponent().getClassName())) {
                choose = next;
            }
        }
        assertNotNull(choose);
        AddressReceiverActivity page = Robolectric.buildActivity(AddressReceiverActivity.class, choose).setup().get();
        final ListView rows = (ListView) page.findViewById(R.id.lv_address_receiver);
        awaitText(rows, "Han Meimei");
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        awaitFinishing(page);
        // Choosing the address moves the store id to 131230.
        assertEquals("131230", CartParams.getStoreId());

        // Pause and resume make the home load again, now showing the new store's floors without
        // Broccoli.
        controller.pause().resume();
        await("the Chaoyang store's floors", new Condition() {
            public boolean holds() {
                return BrowseSupport.listTexts(floors).contains("Baby Spinach") && !BrowseSupport.listTexts(floors).contains("Broccoli");
            }
        });
    }

    @Test
    public void settlementAddressListTakesATapOnANewAddressAfterTheUndeliverableOneIsDeleted() {
        CartParams.setStoreId("131229");
        BaseActivity host = Robolectric.buildActivity(NewAddressActivity.class, newAddress()).setup().get();
        save(host, "Li Lei", "13812345678", "Rongjing City", 39.7920, 116.5120);
        save(host, "Han Meimei", "13900001111", "Chaoyang Park South Gate", 39.9380, 116.4700);
        // The address list as the order page opens it to choose where to deliver.
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), AddressReceiverActivity.class)
                .putExtra("type", 2).putExtra("addressId", -1);
        ActivityController<AddressReceiverActivity> controller = Robolectric.buildActivity(AddressReceiverActivity.class, choose).setup();
        final AddressReceiverActivity page = controller.get();
        final ListView rows = (ListView) page.findViewById(R.id.lv_address_receiver);
        awaitText(rows, "Han Meimei");
        assertEquals(3, rows.getAdapter().getCount());   // Li Lei, the divider, then Han Meimei whom the store cannot reach

        // The user deletes the address the store cannot deliver to.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(2), 2, 2);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await("one address left", new Condition() {
            public boolean holds() {
                return rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1;
            }
        });

        // Then adds another address near the store, comes back and picks it.
        save(page, "Li Lei", "13812345678", "Yizhuang Bridge Apartments", 39.8045, 116.4975);
        controller.pause().resume();
        await("two addresses", new Condition() {
            public boolean holds() {
                return rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2;
            }
        });
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        awaitFinishing(page);
        // The chosen address comes back as the serializable "addressInfo" extra of the page's
        // result.
        AddressInfoBean picked = (AddressInfoBean) shadowOf(page).getResultIntent().getSerializableExtra("addressInfo");
        assertEquals("Yizhuang Bridge Apartments", picked.getAddressExt());
    }

    @Test
    public void productAddressDialogSwitchesTheStoreAndTellsWhetherTheWareIsThere() {
        CartParams.setStoreId("131229");
        BaseActivity host = Robolectric.buildActivity(NewAddressActivity.class, newAddress()).setup().get();
        save(host, "Han Meimei", "13900001111", "Chaoyang Park South Gate", 39.9380, 116.4700);
        final ChangeAddressBean[] changed = new ChangeAddressBean[1];
        // The dialog is opened for ware "100003" from a page hosting it.
        AddressSelectDialog dialog = new AddressSelectDialog(host, 0, "100003");   // Blueberries: Yizhuang only
        dialog.setOnAddressChangeListener(new AddressSelectDialog.OnAddressChangeListener() {
            @Override
            public void onAddressChanged(AddressInfoBean addressInfo, ChangeAddressBean changeAddressInfo) {
                changed[0] = changeAddressInfo;
            }
        });
        dialog.show();
        final ListView rows = (ListView) dialog.findViewById(R.id.address_list);
        awaitText(rows, "Chaoyang Park South Gate");
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        await("the store's answer", new Condition() {
            public boolean holds() {
                return changed[0] != null;
            }
        });
        // The answer reports store 131230, with the ware neither invalid nor flagged for adding to
        // the cart.
        assertEquals(131230, changed[0].getWareInfo().getStoreId());
        assertFalse(changed[0].getWareInfo().isIsInvalid());
        assertFalse(changed[0].getWareInfo().isAddCart());
    }

    private static Intent newAddress() {
        // The extras type 0 and fromType 0 are the ones every test here opens the new address page
        // with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("fromType", 0);
        return intent;
    }

    /** Saves an address of the signed-in user through the app's request code. */
    private static void save(BaseActivity host, String name, String mobile, String place, double lat, double lon) {
        // Builds the fields of a save request; the door is always "Gate 1", the place goes in
        // addressExt and the address is never made the default.
        HashMap<String, String> body = new HashMap<>();
        body.put("userName", name);
        body.put("mobile", mobile);
        body.put("where", "Gate 1");
        body.put("addressExt", place);
        body.put("lat", String.valueOf(lat));
        body.put("lon", String.valueOf(lon));
        body.put("isDefault", "0");
        Recorder recorder = new Recorder();
        RequestSender.sendRequest(host, recorder, 0, "7fresh.address.save", body, true, 1017);
        recorder.await();
        // The backend's body must report success; on failure the body becomes the assertion
        // message.
        assertTrue(recorder.result.getBody(), recorder.result.getBody().contains("\"success\":true"));
    }

    /** The signed-in user's addresses as the backend lists them. */
    private static java.util.List<AddressInfoBean> list(BaseActivity host) {
        Recorder recorder = new Recorder();
        // Sends the list request, then parses the raw body with the app's own response class to
        // get the address beans.
        RequestSender.sendRequest(host, recorder, 0, "7fresh.address.get", new HashMap<String, String>(), true, 1015);
        recorder.await();
        AddressListResponse response = new AddressListResponse(host);
        response.parse(recorder.result.getBody());
        return response.getData().getAddressInfos();
    }

    /**
     * Collects one request's callbacks: onResponse2 keeps the result and onComplete marks the end;
     * errors are ignored, so await then fails on a null result.
     */
    static class Recorder implements HttpGroup.ResultCallback {
        HttpResult result;
        boolean completed;

        @Override
        public void onResponse2(HttpResult result) {
            this.result = result;
        }

        @Override
        public void onError2(HttpError error) {
        }

        @Override
        public void onComplete() {
            completed = true;
        }

        /**
         * Waits for onComplete, then requires that a response arrived.
         */
        void await() {
            AddressTest.await("an answer", new Condition() {
                public boolean holds() {
                    return completed;
                }
            });
            assertNotNull(result);
        }
    }

    interface Condition {
        boolean holds();
    }

    static void await(String what, Condition condition) {
        // Polls for at most 10 s of real time, running the main looper between checks; the final
        // assert evaluates the condition once more so a late success still passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("no " + what + " within 10 s", condition.holds());
    }

    private static void awaitText(final View view, final String text) {
        await("\"" + text + "\"", new Condition() {
            public boolean holds() {
                return texts(view).contains(text);
            }
        });
    }

    private static void awaitFinishing(final Activity activity) {
        await("closing of " + activity.getClass().getSimpleName(), new Condition() {
            public boolean holds() {
                return activity.isFinishing();
            }
        });
    }

    /** Taps a view that the page guards against taps closer than 600 ms apart. */
    private static void tap(View view) {
        // Clears the tap guard first so a second tap right after another is not dropped.
        FastClicks.forget();
        Taps.tap(view);
        idle();
    }

    private static String toast() {
        // Runs pending tasks first so a toast from the last tap has been shown before its text is
        // read.
        idle();
        return HudToast.messageView.getText().toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
