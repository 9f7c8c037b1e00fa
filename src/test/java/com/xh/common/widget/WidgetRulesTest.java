/*
 * Checks three widget behaviours, each on its own freshly built activity or view, so no state is
 * shared between tests. The first is a BaseActivity subclass whose header back button must reach
 * onBackPressed. The second is the SmoothCheckBox click callback. The third is the
 * TwinklingRefreshLayout pull gesture, fed as raw touch events.
 */
package com.xh.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.xh.aqckunc.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.widget.box.SmoothCheckBox;
import com.xh.xhcore.common.base.XhBasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the screens build on: the header's back, the check box's tap, the pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    /** A screen that keeps the header (as HistoryActivity does) and counts its back presses. */
    public static class HeadedActivity extends BaseActivity<Object, XhBasePresenter<Object>> {
        /**
         * Incremented by the overridden onBackPressed; the header test expects exactly 1 after one
         * back click.
         */
        int backPresses;

        @Override
        protected int getLayoutResId() {
            return R.layout.activity_proofs;
        }

        @Override
        protected XhBasePresenter<Object> initPresenter() {
            return new XhBasePresenter<>();
        }

        @Override
        protected void initView() {
            getMHeadWidget().setTitleText(R.string.history);
        }

        @Override
        public void onBackPressed() {
            // Does not call super, so the activity stays open and the counter is the only effect
            // of a back press.
            backPresses++;
        }
    }

    @Test
    public void headerBackGoesThroughOnBackPressed() {
        HeadedActivity activity = Robolectric.buildActivity(HeadedActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.recyclerView));

        // Clicks the header's back view rather than pressing back, so a count of 1 shows the
        // header routes through onBackPressed.
        activity.findViewById(R.id.head_widget_back).performClick();

        assertEquals(1, activity.backPresses);
    }

    @Test
    public void tapTogglesTheCheckBoxAndReportsTheNewState() {
        SmoothCheckBox box = new SmoothCheckBox(RuntimeEnvironment.getApplication());
        List<Boolean> reported = new ArrayList<>();
        // Each tap adds the box's new state, so the list holds the states in tap order.
        box.setOnClick(reported::add);

        box.performClick();
        // The first tap reports true. After setChecked(false) the next tap reports true again and
        // the third reports false. setChecked itself must not report, or the size would exceed 3.
        box.setChecked(false);
        box.performClick();
        box.performClick();

        assertFalse(box.isChecked());
        assertEquals(3, reported.size());
        assertTrue(reported.get(0) && reported.get(1) && !reported.get(2));
    }

    @Test
    public void pullingDownTheListRefreshesIt() {
        TwinklingRefreshLayout layout = new TwinklingRefreshLayout(RuntimeEnvironment.getApplication());
        // A child view and a 480x800 layout give the refresh layout content and bounds to drag
        // within.
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        layout.layout(0, 0, 480, 800);
        int[] refreshes = new int[1];
        layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshes[0]++;
            }
        });

        // A 400 px downward drag from y 100 to y 500, in two moves 50 ms apart, all sharing one
        // down time. Released at y 500, it must call onRefresh exactly once.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 500, 0));

        assertEquals(1, refreshes[0]);
    }
}
