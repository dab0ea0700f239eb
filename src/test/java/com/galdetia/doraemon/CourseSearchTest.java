/*
 * Drives course search as a user would: the search dialog opened from the home tab or the course
 * tab, its results dialog, the three filter dialogs on the results, and the schedule buttons on
 * the teacher and course pages. Each test launches the app afresh through AppHarness, picks values
 * through the shared helpers, and settles after each confirm so the results list is rebuilt before
 * it is read. Class counts are derived from the weekdays a course runs on over the fourteen days
 * shown, by days. Rows are read through rows from CourseTabTest, and classes keeps only the class
 * rows.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.fragment;
import static com.galdetia.doraemon.AppHarness.tapText;
import static com.galdetia.doraemon.AppHarness.text;
import static com.galdetia.doraemon.CourseTabTest.CENTRAL;
import static com.galdetia.doraemon.CourseTabTest.RIVERSIDE;
import static com.galdetia.doraemon.CourseTabTest.contains;
import static com.galdetia.doraemon.CourseTabTest.openCourseTab;
import static com.galdetia.doraemon.CourseTabTest.openPicker;
import static com.galdetia.doraemon.CourseTabTest.page;
import static com.galdetia.doraemon.CourseTabTest.pick;
import static com.galdetia.doraemon.CourseTabTest.rows;
import static com.galdetia.doraemon.CourseTabTest.tapRow;
import static com.galdetia.doraemon.CourseTabTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.about.teacher.TeacherInfoFragment;
import com.galdetia.doraemon.course2.CourseAllFragment;
import com.galdetia.doraemon.course2.CourseInfoFragment;
import com.galdetia.doraemon.dialog.calendar.CalendarDialogFragment;
import com.galdetia.doraemon.dialog.calendar.TextPickerFragment;
import com.galdetia.doraemon.dialog.calendar.TimePickerFragment;
import com.galdetia.doraemon.dialog.filter.CourseFilterDialogFragment;
import com.galdetia.doraemon.dialog.filter.FilterDialogFragment;
import com.galdetia.doraemon.dialog.filter.TeacherFilterDialogFragment;
import com.galdetia.doraemon.fragment.about.AboutFragment;
import com.galdetia.doraemon.search.dialog.SearchDetailDialogFragment;
import com.galdetia.doraemon.search.dialog.SearchFilterDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Course search: the search dialog, its results and their filters, and the detail pages' schedule buttons. */
@RunWith(RobolectricTestRunner.class)
public class CourseSearchTest {

    @Before
    public void noStorePicked() {
        // AppConfig.sessionToken is a static field, so each test sets it here instead of
        // inheriting the value an earlier test left.
        AppConfig.sessionToken = "";
    }

    @Test
    public void searchByCourseInThePickedStoreNarrowedByADate() throws Exception {
        MainActivity main = AppHarness.launch();
        SearchFilterDialogFragment search = openSearch(main);
        // The store is picked before the course wheel opens, so the course list is that store's
        // and holds no Power Vinyasa.
        pick(openPicker(search, R.id.txt_choose_store), RIVERSIDE);
        // the course list is the picked store's
        TextPickerFragment courses = openPicker(search, R.id.txt_course_choose_item);
        assertFalse(values(courses).contains("Power Vinyasa"));
        pick(courses, "Hatha Flow");
        SearchDetailDialogFragment results = searchNow(main, search);
        assertEquals("Hatha Flow", text(results.getView(), R.id.title));
        assertEquals(RIVERSIDE, text(results.getView(), R.id.subTitle));
        // Fourteen days from today hold each weekday exactly twice, so sundays always has 2
        // entries and sundays.get(1) always exists. Hatha Flow at Riverside gives one class per
        // Sunday, so 2 rows.
        List<LocalDate> sundays = days(DayOfWeek.SUNDAY);
        assertEquals(sundays.size(), classes(results).size());
        assertFalse(contains(classes(results), CENTRAL));

        CourseFilterDialogFragment filter = openFilter(results, CourseFilterDialogFragment.class);
        // Picking only the second Sunday leaves one class, whose row shows that date as MM/dd.
        pickDates(filter, R.id.txt_filter_date, sundays.get(1));
        filter.getView().findViewById(R.id.btn_filter_confirm).performClick();
        AppHarness.settle();
        List<String> rows = rows(list(results));
        assertEquals(1, classes(results).size());
        assertTrue(rows.get(0), rows.get(0).contains(sundays.get(1).format(DateTimeFormatter.ofPattern("MM/dd"))));
        tapRow(list(results), 1);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        assertTrue(shown instanceof CourseInfoFragment);
        // The class page shows the date in ISO form (LocalDate.toString) followed by the class's
        // time range.
        assertTrue(AppHarness.texts(shown.getView()).contains(sundays.get(1) + " 11:00-12:00"));

        // the course tab follows the store picked in the search
        main.onBackPressed();
        // Back closes the class page, and the course tab opened next must show the store the
        // search picked and list no Central class today.
        AppHarness.settle();
        CourseAllFragment tab = openCourseTab(main);
        assertEquals(RIVERSIDE, text(tab.getView(), R.id.txt_choose_store));
        assertFalse(contains(rows(page(tab, LocalDate.now())), CENTRAL));
    }

    /** Opened the first time after the course tab has picked a store, the search lists and searches that store. */
    @Test
    public void theFirstSearchFollowsTheStorePickedOnTheCourseTab() throws Exception {
        MainActivity main = AppHarness.launch();
        CourseAllFragment tab = openCourseTab(main);
        pick(openPicker(tab, R.id.txt_choose_store), RIVERSIDE);
        // The search icon is tapped after the store pick, so the search's first opening sees the
        // tab's store.
        tab.getView().findViewById(R.id.img_search).performClick();
        AppHarness.settle();
        SearchFilterDialogFragment search = fragment(main, SearchFilterDialogFragment.class);
        assertEquals(RIVERSIDE, text(search.getView(), R.id.txt_choose_store));
        TextPickerFragment courses = openPicker(search, R.id.txt_course_choose_item);
        assertFalse(values(courses).contains("Power Vinyasa"));
        pick(courses, "Hatha Flow");
        SearchDetailDialogFragment results = searchNow(main, search);
        assertEquals(RIVERSIDE, text(results.getView(), R.id.subTitle));
        assertFalse(contains(classes(results), CENTRAL));
    }

    /** Closing the search before its lists have loaded lets the answer go. */
    @Test
    public void closingTheSearchBeforeItsListsHaveLoadedLetsTheAnswerGo() throws Exception {
        MainActivity main = AppHarness.launch();
        // Answers are held while the search opens and closes. idle runs only what is due now, so
        // nothing loads before the cancel, and the held answers land after the dialog is gone; the
        // test passes when nothing throws.
        AppHarness.beforeTheAnswers(() -> {
            AppHarness.home(main).getView().findViewById(R.id.layout_search).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fragment(main, SearchFilterDialogFragment.class).getView().findViewById(R.id.img_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void courseFilterKeepsClassesWhollyInsideTheTimeWindowOnThePickedDatesAndResetClearsIt() throws Exception {
        MainActivity main = AppHarness.launch();
        SearchDetailDialogFragment results = searchFor(main, R.id.rbtn_Course, "Power Vinyasa");
        // Power Vinyasa runs Monday, Wednesday and Friday, so over 14 days there are 3 × 2 = 6
        // classes.
        List<LocalDate> dates = days(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY);
        assertEquals(dates.size(), classes(results).size());

        // 19:00-20:15 does not fit 19:00-20:00
        CourseFilterDialogFragment filter = openFilter(results, CourseFilterDialogFragment.class);
        // Before any filter the counter shows how many classes the results hold.
        assertEquals(dates.size() + " classes found", text(filter.getView(), R.id.txt_filter_counter));
        pickTimes(filter, R.id.txt_filter_duration, "19:00", "20:00");
        filter.getView().findViewById(R.id.btn_filter_confirm).performClick();
        AppHarness.settle();
        assertEquals(List.of(main.getString(R.string.fragment_filter_no_available_class)), rows(list(results)));
        // A set filter swaps the filter icon to ico_filterok, even when nothing matches.
        assertEquals(R.drawable.ico_filterok, icon(results));

        openFilter(results, CourseFilterDialogFragment.class);
        pickTimes(filter, R.id.txt_filter_duration, "19:00", "21:00");
        // a day without the course cannot be picked
        filter.getView().findViewById(R.id.txt_filter_date).performClick();
        AppHarness.settle();
        CalendarDialogFragment calendar = fragment(results.getChildFragmentManager(), CalendarDialogFragment.class);
        // The first date is a Monday, Wednesday or Friday, so the day after is a Tuesday, Thursday
        // or Saturday, when the course never runs. Its cell must be missing (another month) or
        // disabled.
        LocalDate other = dates.get(0).plusDays(1);
        View cell = calendar.getView().findViewWithTag(other.toString());
        assertTrue(cell == null || !cell.isEnabled());
        // Confirming with nothing picked closes the calendar before the real pick.
        calendar.getView().findViewById(R.id.btn_confirm).performClick();
        AppHarness.settle();
        pickDates(filter, R.id.txt_filter_date, dates.get(0), dates.get(1));
        // The date field lists the picked dates in ISO form, joined by a comma.
        assertEquals(dates.get(0) + "," + dates.get(1), text(filter.getView(), R.id.txt_filter_date));
        filter.getView().findViewById(R.id.btn_filter_confirm).performClick();
        AppHarness.settle();
        // Two of the three picked days remain within 19:00-21:00, so the third date's class is
        // gone.
        assertEquals(2, classes(results).size());
        assertFalse(contains(rows(list(results)), dates.get(2).format(DateTimeFormatter.ofPattern("MM/dd"))));

        openFilter(results, CourseFilterDialogFragment.class);
        filter.getView().findViewById(R.id.btn_filter_reset).performClick();
        // Reset shows the whole day and an empty date field. After confirming, all 6 classes
        // return and the plain icon is back.
        assertEquals("00:00 - 23:59", text(filter.getView(), R.id.txt_filter_duration));
        assertEquals("", text(filter.getView(), R.id.txt_filter_date));
        filter.getView().findViewById(R.id.btn_filter_confirm).performClick();
        AppHarness.settle();
        assertEquals(dates.size(), classes(results).size());
        assertEquals(R.drawable.ico_filter, icon(results));
    }

    @Test
    public void teacherFilterNarrowsToOneOfTheTeachersCoursesAndItsPlaceholderToNone() throws Exception {
        MainActivity main = AppHarness.launch();
        SearchDetailDialogFragment results = searchFor(main, R.id.rbtn_Teacher, "Kai Huang");
        int all = classes(results).size();
        // Kai Huang's total is 6 classes on Tuesday, Thursday and Sunday plus 14 more: 6 + 14 =
        // 20.
        assertEquals(days(DayOfWeek.TUESDAY, DayOfWeek.THURSDAY, DayOfWeek.SUNDAY).size() + 14, all);

        TeacherFilterDialogFragment filter = openFilter(results, TeacherFilterDialogFragment.class);
        pick(openPicker(filter, R.id.txt_filter_course_or_teacher), "Hatha Flow");
        filter.getView().findViewById(R.id.btn_filter_confirm).performClick();
        AppHarness.settle();
        List<String> classes = classes(results);
        assertEquals(days(DayOfWeek.SUNDAY).size(), classes.size());
        // Narrowed to Hatha Flow, only the Sunday 11:00 classes remain: 2 rows.
        assertTrue(classes.toString(), classes.stream().allMatch(row -> row.contains("Hatha Flow") && row.contains("11:00")));

        openFilter(results, TeacherFilterDialogFragment.class);
        // Picking the placeholder text clears the course narrowing, so the full 20 classes return.
        pick(openPicker(filter, R.id.txt_filter_course_or_teacher), main.getString(R.string.fragment_course_choose_course));
        filter.getView().findViewById(R.id.btn_filter_confirm).performClick();
        AppHarness.settle();
        assertEquals(all, classes(results).size());
    }

    @Test
    public void timeSearchShowsTheEmptyRowForAReversedRangeAndItsFilterPicksATeacherOrACourse() throws Exception {
        MainActivity main = AppHarness.launch();
        SearchFilterDialogFragment search = openSearch(main);
        search.getView().findViewById(R.id.rbtn_Time).performClick();
        // An end before the start is taken as given: the title shows 20:00 - 10:00 and the list
        // holds only the empty row.
        pickTimes(search, R.id.txt_course_choose_item, "20:00", "10:00");
        SearchDetailDialogFragment results = searchNow(main, search);
        assertEquals("20:00 - 10:00", text(results.getView(), R.id.title));
        assertEquals(List.of(main.getString(R.string.fragment_filter_no_available_class)), rows(list(results)));
        results.getView().findViewById(R.id.img_cancel).performClick();
        AppHarness.settle();

        search = openSearch(main);
        search.getView().findViewById(R.id.rbtn_Time).performClick();
        pickTimes(search, R.id.txt_course_choose_item, "18:00", "23:59");
        results = searchNow(main, search);
        // The 18:00-23:59 window holds both evening courses, so the filter below has more than one
        // teacher's classes to narrow.
        assertTrue(contains(classes(results), "Power Vinyasa") && contains(classes(results), "Yin & Restore"));

        FilterDialogFragment filter = openFilter(results, FilterDialogFragment.class);
        filter.getView().findViewById(R.id.rbtn_Teacher).performClick();
        pick(openPicker(filter, R.id.txt_filter_course_or_teacher), "Yu Tsai");
        filter.getView().findViewById(R.id.btn_filter_confirm).performClick();
        AppHarness.settle();
        List<LocalDate> vinyasa = days(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY);
        List<String> classes = classes(results);
        // Yu Tsai's classes in this window number the same as the Monday, Wednesday and Friday
        // days, which is 6.
        assertEquals(vinyasa.size(), classes.size());
        assertTrue(classes.stream().allMatch(row -> row.contains("Yu Tsai")));

        // reopened, the filter keeps the teacher: a date narrows it further
        openFilter(results, FilterDialogFragment.class);
        // The filter keeps its teacher when reopened, so the date narrows the teacher's classes
        // further, down to 1.
        assertEquals("Yu Tsai", text(filter.getView(), R.id.txt_filter_course_or_teacher));
        pickDates(filter, R.id.txt_filter_date, vinyasa.get(0));
        filter.getView().findViewById(R.id.btn_filter_confirm).performClick();
        AppHarness.settle();
        assertEquals(1, classes(results).size());
        assertTrue(classes(results).get(0).contains("Yu Tsai"));

        openFilter(results, FilterDialogFragment.class);
        filter.getView().findViewById(R.id.rbtn_Course).performClick();
        // Switching the radio to Course clears the name field before a course is picked.
        assertEquals("", text(filter.getView(), R.id.txt_filter_course_or_teacher));
        pick(openPicker(filter, R.id.txt_filter_course_or_teacher), "Yin & Restore");
        filter.getView().findViewById(R.id.btn_filter_confirm).performClick();
        AppHarness.settle();
        classes = classes(results);
        assertFalse(classes.isEmpty());
        assertTrue(classes.stream().allMatch(row -> row.contains("Yin & Restore")));
    }

    @Test
    public void theTeacherAndCourseDetailPagesOpenTheirSchedules() throws Exception {
        MainActivity main = AppHarness.launch();
        main.selectTab(MainActivity.MainTab.INTRODUCTION, false);
        AppHarness.settle();
        AboutFragment about = fragment(main, AboutFragment.class);
        tapText(about.getView(), "Mia Chen");
        Fragment teacher = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        assertTrue(teacher instanceof TeacherInfoFragment);
        teacher.getView().findViewById(R.id.btn_check_teacher_all_courses).performClick();
        AppHarness.settle();
        SearchDetailDialogFragment results = fragment(main, SearchDetailDialogFragment.class);
        assertEquals("Mia Chen", text(results.getView(), R.id.title));
        List<String> classes = classes(results);
        // The teacher page's button opens her schedule with 14 classes, each naming her.
        assertEquals(14, classes.size());
        assertTrue(classes.stream().allMatch(row -> row.contains("Mia Chen")));
        tapRow(list(results), 1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CourseInfoFragment);

        main.onBackPressed();
        AppHarness.settle();
        main.onBackPressed();
        AppHarness.settle();
        // The about view holds the pager and its tab texts, so tapping Classes switches the pager
        // to the courses page.
        tapText(about.getView(), "Classes");
        tapText(about.getView(), "Power Vinyasa");
        Fragment course = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        // On a course page the button with this id opens that course's schedule, with the 6 Power
        // Vinyasa classes.
        course.getView().findViewById(R.id.btn_check_course_all_teachers).performClick();
        AppHarness.settle();
        results = fragment(main, SearchDetailDialogFragment.class);
        assertEquals("Power Vinyasa", text(results.getView(), R.id.title));
        classes = classes(results);
        assertEquals(days(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY).size(), classes.size());
        assertTrue(classes.stream().allMatch(row -> row.contains("Power Vinyasa")));
    }

    // ---- helpers ----

    /** The home tab's search bar opens the search dialog. */
    static SearchFilterDialogFragment openSearch(MainActivity main) throws Exception {
        AppHarness.home(main).getView().findViewById(R.id.layout_search).performClick();
        AppHarness.settle();
        return fragment(main, SearchFilterDialogFragment.class);
    }

    static SearchDetailDialogFragment searchNow(MainActivity main, SearchFilterDialogFragment search) throws Exception {
        // The search button opens the results dialog, and the settle lets its class list load.
        search.getView().findViewById(R.id.btn_course_search).performClick();
        AppHarness.settle();
        return fragment(main, SearchDetailDialogFragment.class);
    }

    /** From the course tab's search icon: search by course or teacher, picking the name. */
    static SearchDetailDialogFragment searchFor(MainActivity main, int type, String name) throws Exception {
        CourseAllFragment tab = openCourseTab(main);
        tab.getView().findViewById(R.id.img_search).performClick();
        AppHarness.settle();
        SearchFilterDialogFragment search = fragment(main, SearchFilterDialogFragment.class);
        // type is the radio id, rbtn_Course or rbtn_Teacher, so the item picker lists courses or
        // teachers.
        search.getView().findViewById(type).performClick();
        pick(openPicker(search, R.id.txt_course_choose_item), name);
        SearchDetailDialogFragment results = searchNow(main, search);
        // A course or teacher search titles its results with the picked name.
        assertEquals(name, text(results.getView(), R.id.title));
        return results;
    }

    static <T extends Fragment> T openFilter(SearchDetailDialogFragment results, Class<T> type) throws Exception {
        results.getView().findViewById(R.id.img_filter).performClick();
        AppHarness.settle();
        // Filters open in the results dialog's child manager, so they are looked up there.
        return fragment(results.getChildFragmentManager(), type);
    }

    static RecyclerView list(SearchDetailDialogFragment results) {
        return results.getView().findViewById(R.id.search_recyclerView);
    }

    /** The class rows of the results, without the date headers or the empty row. */
    static List<String> classes(SearchDetailDialogFragment results) {
        List<String> classes = new ArrayList<>();
        for (String row : rows(list(results))) {
            // Class rows are told apart by their " min" duration text; date headers and the empty
            // row lack it.
            if (row.contains(" min")) classes.add(row);
        }
        return classes;
    }

    static int icon(SearchDetailDialogFragment results) {
        // The shadow drawable reports which resource it was created from, so the icon can be
        // compared with drawable ids.
        return shadowOf(((ImageView) results.getView().findViewById(R.id.img_filter)).getDrawable()).getCreatedFromResId();
    }

    /** The days shown (today and the 13 after) that fall on these weekdays. */
    static List<LocalDate> days(DayOfWeek... weekdays) {
        List<LocalDate> days = new ArrayList<>();
        // Today plus the next 13 days, matching the span the results show.
        for (int i = 0; i < 14; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            if (List.of(weekdays).contains(day.getDayOfWeek())) days.add(day);
        }
        return days;
    }

    /** Opens the time picker from the field, turns both wheels and confirms. */
    static void pickTimes(Fragment host, int field, String from, String to) throws Exception {
        host.getView().findViewById(field).performClick();
        AppHarness.settle();
        TimePickerFragment picker = fragment(host.getChildFragmentManager(), TimePickerFragment.class);
        turn(picker.getView().findViewById(R.id.left_item_picker), from);
        turn(picker.getView().findViewById(R.id.right_item_picker), to);
        picker.getView().findViewById(R.id.picker_confirm).performClick();
        AppHarness.settle();
    }

    private static void turn(NumberPicker wheel, String value) {
        int old = wheel.getValue();
        // The index in the displayed values is used as the wheel's value, which matches only while
        // the wheel's minimum is 0.
        int now = List.of(wheel.getDisplayedValues()).indexOf(value);
        wheel.setValue(now);
        // setValue does not notify the listener, so it is called by hand with the old and new
        // values as a turn by hand would.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, now);
    }

    /** Opens the calendar from the field, taps the days (turning to the next month where needed) and confirms. */
    static void pickDates(Fragment filter, int field, LocalDate... dates) throws Exception {
        filter.getView().findViewById(field).performClick();
        AppHarness.settle();
        // The calendar opens beside the filter, in the filter's parent manager, not in its child
        // manager.
        CalendarDialogFragment calendar = fragment(filter.getParentFragmentManager(), CalendarDialogFragment.class);
        for (LocalDate date : dates) {
            View cell = calendar.getView().findViewWithTag(date.toString());
            // A date past this month has no shown cell, so the next month is shown once and the
            // cell is looked up again.
            if (cell == null || !cell.isShown()) {
                calendar.getView().findViewById(R.id.next_month).performClick();
                AppHarness.settle();
                cell = calendar.getView().findViewWithTag(date.toString());
            }
            assertTrue(date + " can be picked", cell.isEnabled());
            cell.performClick();
            // A short idle after each tap lets the calendar mark the day before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        calendar.getView().findViewById(R.id.btn_confirm).performClick();
        AppHarness.settle();
    }
}
