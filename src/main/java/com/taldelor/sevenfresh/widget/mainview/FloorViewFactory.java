/*
 * Maps a numeric floor type from the home page data to the view that renders it, through one
 * lazily created shared factory. createFloorView picks the view class by type, hands every result
 * the activity and returns it. A caller never gets null, because an unknown type falls back to a
 * plain BaseFloorView.
 */
package com.taldelor.sevenfresh.widget.mainview;

import com.taldelor.sevenfresh.base.BaseActivity;

/**
 * Creates the view for a home floor type. Types the app does not know get an empty floor.
 */
public class FloorViewFactory {

    private static FloorViewFactory instance;

    private FloorViewFactory() {
    }

    /**
     * synchronized so that two threads calling this for the first time at once cannot create two
     * factories.
     */
    public static synchronized FloorViewFactory getInstance() {
        if (instance == null) {
            instance = new FloorViewFactory();
        }
        return instance;
    }

    /**
     * 1 banner, 2 news flash, 3 pay entries, 5 flash sale, 6 single product with ad line,
     * 7 theme floor with horizontal list, 700 one product of a split theme floor, 701 header of a
     * split theme floor, 8/800 title, 23 compact theme floor.
     */
    public BaseFloorView createFloorView(BaseActivity activity, int floorType) {
        BaseFloorView floorView;
        switch (floorType) {
            case 1:
                floorView = new RollBannerFloorView(activity);
                break;
            case 2:
                floorView = new NewsFlashFloorView(activity);
                break;
            case 3:
                floorView = new PayFloorView(activity);
                break;
            case 5:
                floorView = new SecondKillFloorView(activity);
                break;
            case 6:
                floorView = new TodayPreferredItemView(activity);
                break;
            case 7:
                // Types 7 and 23 share ThemeFloorView and differ only in the flag passed; type 23
                // builds ThemeFloorView(activity, true).
                floorView = new ThemeFloorView(activity, false);
                break;
            case 23:
                floorView = new ThemeFloorView(activity, true);
                break;
            case 700:
                floorView = new VerticalProductItemView(activity, false);
                break;
            case 701:
                floorView = new ThemeTopView(activity);
                break;
            // Both 8 and 800 fall through to the same title view.
            case 8:
            case 800:
                floorView = new TodayTitleView(activity);
                break;
            default:
                floorView = new BaseFloorView(activity);
                break;
        }
        // Runs after construction for every branch, the default one included.
        floorView.setActivity(activity);
        return floorView;
    }
}
