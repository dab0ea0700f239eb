/*
 * Drives the about tab's three pages (teachers, courses, stores) as a user would through
 * AppHarness, and checks what each page and the screens it opens show. Each test launches the app
 * afresh, on server data the harness puts back each launch, and then reaches a page through the
 * page helper. That helper selects the tab, lets requests land, and looks the pager's page
 * fragment up by its switcher tag. Taps go through tapText, which settles afterwards, so a screen
 * a tap opens is already in the root container when top reads it. The last test holds server
 * answers back while screens are left, so the answers land on destroyed views.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.drag;
import static com.galdetia.doraemon.AppHarness.fragment;
import static com.galdetia.doraemon.AppHarness.pagerPage;
import static com.galdetia.doraemon.AppHarness.tapText;
import static com.galdetia.doraemon.AppHarness.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.about.store.AboutStoreInfoFragment;
import com.galdetia.doraemon.about.teacher.TeacherInfoFragment;
import com.galdetia.doraemon.courseinfo.CourseInfoFragment;
import com.galdetia.doraemon.courseinfo.CourseTypeDialogFragment;
import com.galdetia.doraemon.dialog.ticket.WebFragment;
import com.galdetia.doraemon.fragment.about.AboutFragment;
import com.galdetia.doraemon.search.dialog.SearchDetailDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The about tab: teachers, courses and stores, each to its detail page, paging, filter and the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class AboutTabTest {

    @Test
    public void teacherOpensItsPageAndItsSchedule() throws Exception {
        MainActivity main = AppHarness.launch();
        View teachers = page(main, 0);
        // The total counts all 11 teachers, although the list's first page holds only 10 of them,
        // as the paging test shows.
        assertTrue(AppHarness.texts(teachers).containsAll(List.of("Total: 11", "Mia Chen", "Leo Wang", "Ana Lin")));

        tapText(teachers, "Mia Chen");
        TeacherInfoFragment info = (TeacherInfoFragment) top(main);
        assertTrue(AppHarness.texts(info.getView()).containsAll(List.of("Mia Chen", main.getString(R.string.teacher_filter_group),
                "Galdetia Yoga Central", "Galdetia Yoga Riverside")));

        tapText(info.getView(), "See all courses");
        // The schedule is a dialog fragment in the activity's own manager, tagged "MainActivity",
        // not the fragment in the root container.
        SearchDetailDialogFragment schedule = (SearchDetailDialogFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        List<String> classes = AppHarness.texts(schedule.getView());
        // Mia Chen's schedule must hold Hatha Flow but not Yin & Restore, so the list is narrowed
        // to her classes rather than showing every class.
        assertTrue(classes.toString(), classes.contains("Hatha Flow") && !classes.contains("Yin & Restore"));
    }

    @Test
    public void teacherListPagesToItsEndAndFiltersByType() throws Exception {
        MainActivity main = AppHarness.launch();
        View teachers = page(main, 0);
        RecyclerView list = teachers.findViewById(R.id.about_teacher_list);
        // Only the first page of teachers is loaded at launch: 10 rows out of 11.
        assertEquals(10, list.getAdapter().getItemCount());

        // In drag the finger moves from the middle by -dy, so 2000 pulls the content up, scrolls
        // to the list's end, and asks for the next page.
        drag(list, 0, 2000);
        AppHarness.settle();
        assertEquals(11, list.getAdapter().getItemCount());
        // The drag that loads more teachers must not show the no-more message.
        assertFalse(main.getString(R.string.fragment_about_teacher_no_more_message).equals(ShadowToast.getTextOfLatestToast()));

        drag(list, 0, 2000);
        AppHarness.settle();
        assertEquals(11, list.getAdapter().getItemCount());
        // A second drag at the end finds nothing left. The count stays 11, and the no-more toast
        // appears.
        assertEquals(main.getString(R.string.fragment_about_teacher_no_more_message), ShadowToast.getTextOfLatestToast());

        teachers.findViewById(R.id.txt_filter).performClick();
        AppHarness.settle();
        // The type picker opens in the teacher page's child manager, tagged
        // "PickerDialogFragment". setValue does not call the wheel's listener, so the confirm
        // button has to read the value.
        Fragment picker = pagerPage(fragment(main, AboutFragment.class), 0).getChildFragmentManager().findFragmentByTag("PickerDialogFragment");
        ((NumberPicker) picker.getView().findViewById(R.id.item_picker)).setValue(1);
        picker.getView().findViewById(R.id.picker_confirm).performClick();
        AppHarness.settle();
        List<String> texts = AppHarness.texts(teachers);
        // Wheel value 1 narrows the list to 2 teachers, and the total follows the filter, dropping
        // from 11 to 2.
        assertTrue(texts.toString(), texts.containsAll(List.of("Total: 2", "Leo Wang", "Ana Lin")) && !texts.contains("Mia Chen"));

        tapText(teachers, "Ana Lin");
        View info = top(main).getView();
        assertTrue(AppHarness.texts(info).contains(main.getString(R.string.teacher_filter_private)));
        // A teacher of this type shows the private label, and the button that opens the teacher's
        // schedule is not shown.
        assertFalse(info.findViewById(R.id.btn_check_teacher_all_courses).isShown());
    }

    @Test
    public void courseTypeListLeadsToTheCourseDetails() throws Exception {
        MainActivity main = AppHarness.launch();
        View courses = page(main, 1);
        RecyclerView rows = courses.findViewById(R.id.about_course_list);
        assertTrue(AppHarness.texts(courses).containsAll(List.of(main.getString(R.string.course_filter_group), "Hatha Flow",
                main.getString(R.string.course_filter_private), "Private Coaching")));

        // The all link in the first row, the group course type, opens that type's course list.
        rows.getChildAt(0).findViewById(R.id.tv_course_type_all).performClick();
        AppHarness.settle();
        CourseTypeDialogFragment type = (CourseTypeDialogFragment) top(main);
        // assertEquals on the whole list also checks the order: header, total, then the three
        // courses.
        assertEquals(List.of(main.getString(R.string.course_filter_group), "Total: 3", "Hatha Flow", "Power Vinyasa", "Yin & Restore"),
                AppHarness.texts(type.getView()));

        tapText(type.getView(), "Power Vinyasa");
        CourseInfoFragment details = (CourseInfoFragment) top(main);
        // The description keeps its trailing newline, so it must be matched with it.
        assertTrue(AppHarness.texts(details.getView()).containsAll(List.of("Power Vinyasa", "Galdetia Yoga Central",
                "A strong, sweaty flow. Some practice recommended.\n")));
    }

    @Test
    public void storeOpensItsDetailsWithHoursLinksAndMap() throws Exception {
        MainActivity main = AppHarness.launch();
        tapText(page(main, 2), "Galdetia Yoga Riverside");
        AboutStoreInfoFragment store = (AboutStoreInfoFragment) top(main);
        View view = store.getView();
        assertTrue(AppHarness.texts(view).containsAll(List.of("Galdetia Yoga Riverside", "0287654321", "3F, 88 River Street, Riverside",
                "Daily 08:00-22:00", "A quiet studio by the river with a private coaching room.\n")));

        // Tapping the hours text opens the per-day hours, each given as a weekday and a time range
        // separated by a tab.
        view.findViewById(R.id.txt_clock).performClick();
        AppHarness.settle();
        assertEquals("Mon\t08:00-22:00", ((TextView) view.findViewById(R.id.txt_monday)).getText().toString());
        assertTrue(view.findViewById(R.id.layout_clocks).isShown());

        RecyclerView links = view.findViewById(R.id.recycler_external_program);
        // The store has 5 external links. The first one starts an activity for its address, and
        // the last one opens in the app.
        assertEquals(5, links.getAdapter().getItemCount());
        links.getChildAt(0).performClick();
        assertEquals("https://facebook.com/galdetia.riverside", shadowOf(main).getNextStartedActivity().getDataString());
        // The list binds only rows it lays out, so it is scrolled to position 4 first, and only
        // then does findViewHolderForAdapterPosition return a holder.
        links.scrollToPosition(4);
        AppHarness.settle();
        links.findViewHolderForAdapterPosition(4).itemView.performClick();
        AppHarness.settle();
        // The in-app page is a child of the store fragment, tagged "ListAdapter_ExternalProgram".
        // Its WebView's last loaded URL shows which link was opened.
        WebFragment web = (WebFragment) store.getChildFragmentManager().findFragmentByTag("ListAdapter_ExternalProgram");
        assertEquals("https://www.example.com/galdetia/riverside", shadowOf((android.webkit.WebView) web.getView().findViewById(R.id.web)).getLastLoadedUrl());
        // The page is dismissed and the app settled before the address is tapped, so the tap
        // reaches the store view.
        web.dismiss();
        AppHarness.settle();

        view.findViewById(R.id.txt_address).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent is a geo query whose text starts with the store's address.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:0,0?q=3F"));
    }

    @Test
    public void offlineStartShowsTheCachedTeachersAndStores() throws Exception {
        MainActivity main = AppHarness.launch();
        // With no active network reported, the second launch must work from what the first one
        // left behind.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main = AppHarness.launch();

        // Offline, the no-network layout shows, but the teacher and store pages still list their
        // names.
        assertTrue(main.findViewById(R.id.no_network_layout).getVisibility() == View.VISIBLE);
        assertTrue(AppHarness.texts(page(main, 0)).containsAll(List.of("Mia Chen", "Leo Wang", "Ana Lin")));
        assertTrue(AppHarness.texts(page(main, 2)).containsAll(List.of("Galdetia Yoga Central", "Galdetia Yoga Riverside")));
    }

    @Test
    public void leavingBeforeAListOrADetailPageHasLoadedLetsItsAnswerGo() throws Exception {
        // Each list reloads when pulled, and the teachers' next page loads at its end.
        for (int index = 0; index < 3; index++) {
            // Pages 0, 1 and 2 are each pulled to refresh, and the activity is destroyed while the
            // answer is held. The test has no asserts: it passes when nothing throws as the held
            // answers land.
            View page = page(AppHarness.launch(), index);
            AppHarness.beforeTheAnswers(() -> {
                AppHarness.pullToRefresh(page.findViewById(R.id.layout_refresh));
                AppHarness.destroy();
            });
        }
        View teachers = page(AppHarness.launch(), 0);
        AppHarness.beforeTheAnswers(() -> {
            // The same check for the teachers' next page, which is asked for by dragging to the
            // list's end.
            drag(teachers.findViewById(R.id.about_teacher_list), 0, 2000);
            AppHarness.destroy();
        });

        // A course's page and a store's page load as they open.
        MainActivity main = AppHarness.launch();
        ((RecyclerView) page(main, 1).findViewById(R.id.about_course_list)).getChildAt(0).findViewById(R.id.tv_course_type_all).performClick();
        // The course type list is opened with answers flowing; only the tap on a course is made
        // under held answers.
        AppHarness.settle();
        View types = top(main).getView();
        AppHarness.beforeTheAnswers(() -> {
            AppHarness.tap(AppHarness.viewWithText(types, "Power Vinyasa"));
            AppHarness.destroy();
        });
        // A fresh launch gives the store page a live activity, since the previous one was
        // destroyed above.
        View stores = page(AppHarness.launch(), 2);
        AppHarness.beforeTheAnswers(() -> {
            AppHarness.tap(AppHarness.viewWithText(stores, "Galdetia Yoga Riverside"));
            AppHarness.destroy();
        });
    }

    /** Opens the about tab and returns the view of its page at the index (teachers, courses, stores). */
    private static View page(MainActivity main, int index) throws Exception {
        // The about tab is MainTab.INTRODUCTION. The settle lets the tab's lists load before the
        // page fragment is looked up.
        main.selectTab(MainActivity.MainTab.INTRODUCTION, false);
        AppHarness.settle();
        return pagerPage(fragment(main, AboutFragment.class), index).getView();
    }
}
