/*
 * A Robolectric test drives the CheckStaffCode launcher activity through three inputs. An empty
 * code raises a toast. A rejected code clears the field and shows the response text, but it saves
 * nothing and opens no screen. An accepted code is stored in preferences under "NewPOSstaffID" and
 * starts MainActivity. AppHarness.server() runs first so that the staff check gets its answers.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The staff-code form of the launcher activity, driven directly against the stand-in's staff check. */
@RunWith(RobolectricTestRunner.class)
public class StaffCodeTest {

    @Test
    public void staffFormChecksTheCodeAndKeepsAValidOne() throws Exception {
        AppHarness.server();
        CheckStaffCode staff = Robolectric.buildActivity(CheckStaffCode.class).setup().get();
        // Drains any activity that was started during setup, so the later null check sees only
        // what the button clicks start.
        shadowOf(staff).getNextStartedActivity();
        EditText code = staff.findViewById(R.id.edt_code);
        View response = staff.findViewById(R.id.txt_response);
        assertEquals(View.INVISIBLE, response.getVisibility());

        staff.findViewById(R.id.btn_chk).performClick();
        // With the field empty, the check fails at once with a toast and no settle is needed.
        assertEquals(staff.getString(R.string.message_input_error_verifycode), ShadowToast.getTextOfLatestToast());

        code.setText("STAFF99");
        staff.findViewById(R.id.btn_chk).performClick();
        // The check answers asynchronously, so the test waits until the response text becomes
        // visible.
        AppHarness.settle(() -> response.getVisibility() == View.VISIBLE);
        assertEquals("", code.getText().toString());
        assertNull(PrefsUtil.get(staff, "NewPOSstaffID", "string"));
        assertNull(shadowOf(staff).getNextStartedActivity());

        code.setText("STAFF01");
        staff.findViewById(R.id.btn_chk).performClick();
        // Waits until the accepted code has been written to preferences before checking the saved
        // value and the next screen.
        AppHarness.settle(() -> PrefsUtil.get(staff, "NewPOSstaffID", "string") != null);
        assertEquals("STAFF01", PrefsUtil.get(staff, "NewPOSstaffID", "string"));
        assertEquals(MainActivity.class.getName(), shadowOf(staff).getNextStartedActivity().getComponent().getClassName());
    }
}
