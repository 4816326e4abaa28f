/*
 * Checks that GAHelper turns a call into one analytics hit, which the Tracker writes to the
 * Android log under Tracker.TAG, and that a disabled helper sends nothing.
 */
package com.fendefen.minhphuongsoft.quickuninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendefen.minhphuongsoft.quickuninstaller.statistics.GAHelper;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GAHelperTest {

    @Test
    public void sendsAnEventLabelledWithTheActionUntilDisabled() {
        GAHelper helper = GAHelper.get(RuntimeEnvironment.getApplication());
        // Enabled explicitly so the first half does not depend on the helper's starting state.
        helper.setEnable(true);

        helper.sendEvent("app", "main", "uninstall");
        assertEquals(1, ShadowLog.getLogsForTag(Tracker.TAG).size());
        String hit = ShadowLog.getLogsForTag(Tracker.TAG).get(0).msg;
        // The second argument becomes the screen, and the third fills both action and label.
        assertTrue(hit, hit.contains("screen=main {category=app, action=uninstall, label=uninstall}"));

        helper.setEnable(false);
        helper.sendEvent("app", "main", "uninstall");
        // The count is still 1, so the disabled helper logged no hit.
        assertEquals(1, ShadowLog.getLogsForTag(Tracker.TAG).size());
    }
}
