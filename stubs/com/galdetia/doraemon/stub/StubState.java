package com.galdetia.doraemon.stub;

import com.galdetia.doraemon.calendar.PasswordEncoder;
import com.galdetia.doraemon.data.response.course.CourseMember;
import com.galdetia.doraemon.data.response.course.PersonalNotification;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the studio's backend: its in-memory state, made from the data file and changed by the
 * requests (sessions, codes sent, dated schedules, bookings, free-seat notices, visits and store population).
 */
public class StubState {
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm", Locale.US);
    public static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US);
    private static final DateTimeFormatter ID_DAY = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.US);

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String seedText;
    private final Random random = new Random();

    Seed seed;
    final Map<String, Seed.Store> stores = new LinkedHashMap<>();
    final Map<String, Seed.Teacher> teachers = new LinkedHashMap<>();
    final Map<String, Seed.Course> courses = new LinkedHashMap<>();
    final List<Seed.Member> members = new ArrayList<>();
    /** Session id → userId. */
    final Map<String, String> sessions = new HashMap<>();
    /** "register:phone", "verify:phone", "forget:phone" → the code sent. */
    final Map<String, String> codes = new HashMap<>();
    /** The same keys, once the code was checked. */
    final Set<String> checkedCodes = new HashSet<>();
    final Map<String, Schedule> schedules = new LinkedHashMap<>();
    final Map<String, Booking> bookings = new LinkedHashMap<>();
    /** "userId|scheduleId" for each free-seat notice set. */
    final Set<String> freeSeatNotices = new HashSet<>();
    final Map<String, Integer> population = new HashMap<>();
    final List<Visit> visits = new ArrayList<>();
    /** userId → the QR token last issued. */
    final Map<String, String> qrTokens = new HashMap<>();
    /** userId → failed logins since the last one that succeeded. */
    final Map<String, Integer> failedLogins = new HashMap<>();
    private LocalDate scheduleFrom;
    private int sequence;

    public StubState(String seedText) {
        this.seedText = seedText;
        reset();
    }

    /**
     * Forgets every change and starts again from the data file's content.
     */
    public synchronized void reset() {
        seed = gson.fromJson(seedText, Seed.class);
        stores.clear();
        teachers.clear();
        courses.clear();
        members.clear();
        sessions.clear();
        codes.clear();
        checkedCodes.clear();
        schedules.clear();
        bookings.clear();
        freeSeatNotices.clear();
        population.clear();
        visits.clear();
        qrTokens.clear();
        failedLogins.clear();
        scheduleFrom = null;
        sequence = 1000;
        for (Seed.Store store : seed.stores) {
            stores.put(store.storeId, store);
            population.put(store.storeId, store.population);
        }
        for (Seed.Teacher teacher : seed.teachers) {
            teachers.put(teacher.teacherId, teacher);
        }
        for (Seed.Course course : seed.courses) {
            courses.put(course.courseId, course);
        }
        for (Seed.Member member : seed.members) {
            if (member.password != null) {
                member.password = PasswordEncoder.encode(member.password);
            }
            members.add(member);
        }
        ensureSchedules();
    }

    String nextId(String prefix) {
        return prefix + (++sequence);
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Sends a six-digit code to the phone: kept under the purpose, and printed in place of the SMS.
     */
    String sendCode(String purpose, String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, code);
        checkedCodes.remove(purpose + ":" + phone);
        System.out.println("[stand-in] SMS to " + phone + ": " + code);
        return code;
    }

    /**
     * Throws unless the code is the last one sent to the phone for the purpose; marks it checked.
     */
    void checkCode(String purpose, String phone, String code) {
        String sent = codes.get(purpose + ":" + phone);
        if (sent == null) {
            throw StubError.bad("No code sent", "Ask for a verification code for " + phone + " first.");
        }
        if (!sent.equals(code)) {
            throw StubError.bad("Wrong code", "The verification code does not match. Check the SMS and try again.");
        }
        checkedCodes.add(purpose + ":" + phone);
    }

    /**
     * Throws unless the code was checked before; then forgets it, as it has been used.
     */
    void useCode(String purpose, String phone, String code) {
        checkCode(purpose, phone, code);
        codes.remove(purpose + ":" + phone);
        checkedCodes.remove(purpose + ":" + phone);
    }

    Seed.Member memberByPhone(String phone) {
        for (Seed.Member member : members) {
            if (member.phone != null && member.phone.equals(phone)) {
                return member;
            }
        }
        return null;
    }

    Seed.Member memberById(String userId) {
        for (Seed.Member member : members) {
            if (member.userId.equals(userId)) {
                return member;
            }
        }
        return null;
    }

    Seed.Member memberBySession(String sessionId) {
        String userId = sessionId == null ? null : sessions.get(sessionId);
        return userId == null ? null : memberById(userId);
    }

    Seed.Store storeByCode(String code) {
        for (Seed.Store store : stores.values()) {
            if (store.code.equals(code)) {
                return store;
            }
        }
        return null;
    }

    Seed.Card card(Seed.Member member, String cardId) {
        for (Seed.Card card : member.cards) {
            if (card.id.equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    Seed.Ticket ticket(Seed.Member member, String code) {
        for (Seed.Ticket ticket : member.tickets) {
            if (ticket.code.equals(code)) {
                return ticket;
            }
        }
        return null;
    }

    /** The balance of the member's first points card (usage type 1), 0 when there is none. */
    int points(Seed.Member member) {
        for (Seed.Card card : member.cards) {
            if (card.usageType == 1) {
                return card.count;
            }
        }
        return 0;
    }

    LocalDate today() {
        return LocalDate.now();
    }

    boolean expired(String day) {
        return day != null && !day.isEmpty() && LocalDate.parse(day, DAY).isBefore(today());
    }

    void addRecord(Seed.Member member, String cardId, String name, int amount, String remark) {
        Seed.Record record = new Seed.Record();
        record.id = nextId("R");
        record.cardId = cardId;
        LocalDateTime now = LocalDateTime.now();
        record.date = now.format(DAY);
        record.time = now.format(TIME);
        record.name = name;
        record.amount = amount;
        record.remark = remark;
        member.records.add(record);
    }

    void notify(Seed.Member member, String content) {
        int id = 0;
        for (PersonalNotification notification : member.notifications) {
            id = Math.max(id, notification.getId());
        }
        PersonalNotification notification = new PersonalNotification();
        notification.setId(id + 1);
        notification.setContent(content);
        notification.setTimestamp(LocalDateTime.now().format(DAY_TIME));
        member.notifications.add(notification);
    }

    int displayDays() {
        int days = seed.settings.getAppScheduleDisplayDays();
        return days > 0 ? days : 21;
    }

    /**
     * Makes the dated schedules of the weekly slots for the days shown from today on; schedules made
     * earlier are kept, with their bookings.
     */
    void ensureSchedules() {
        LocalDate today = today();
        if (today.equals(scheduleFrom)) {
            return;
        }
        scheduleFrom = today;
        for (int i = 0; i < displayDays(); i++) {
            LocalDate date = today.plusDays(i);
            for (Seed.Slot slot : seed.weeklySchedule) {
                if (!slot.days.contains(date.getDayOfWeek().getValue())) {
                    continue;
                }
                String id = slot.templateId + "-" + date.format(ID_DAY);
                if (!schedules.containsKey(id)) {
                    schedules.put(id, new Schedule(id, slot, courses.get(slot.courseId), teachers.get(slot.teacherId),
                            stores.get(slot.storeId), date));
                }
            }
        }
    }

    /** The schedules of the days shown, by date and start time. */
    List<Schedule> shownSchedules() {
        ensureSchedules();
        LocalDate last = today().plusDays(displayDays() - 1);
        List<Schedule> list = new ArrayList<>();
        for (Schedule schedule : schedules.values()) {
            if (!schedule.date.isBefore(today()) && !schedule.date.isAfter(last)) {
                list.add(schedule);
            }
        }
        list.sort((a, b) -> a.start().compareTo(b.start()));
        return list;
    }

    Schedule schedule(String scheduleId) {
        ensureSchedules();
        Schedule schedule = scheduleId == null ? null : schedules.get(scheduleId);
        if (schedule == null) {
            throw StubError.bad("Class not found", "There is no class " + scheduleId + ".");
        }
        return schedule;
    }

    int freeSeats(Schedule schedule) {
        int free = schedule.slot.seats - schedule.slot.taken;
        for (Booking booking : bookings.values()) {
            if (booking.scheduleId.equals(schedule.id)) {
                free -= booking.count();
            }
        }
        return free;
    }

    List<Booking> bookingsOf(Seed.Member member, String scheduleId) {
        List<Booking> list = new ArrayList<>();
        for (Booking booking : bookings.values()) {
            if (booking.userId.equals(member.userId) && (scheduleId == null || booking.scheduleId.equals(scheduleId))) {
                list.add(booking);
            }
        }
        return list;
    }

    boolean hasNotice(Seed.Member member, Schedule schedule) {
        return member != null && freeSeatNotices.contains(member.userId + "|" + schedule.id);
    }

    /** A dated class made from a weekly slot. */
    static class Schedule {
        final String id;
        final Seed.Slot slot;
        final Seed.Course course;
        final Seed.Teacher teacher;
        final Seed.Store store;
        final LocalDate date;

        Schedule(String id, Seed.Slot slot, Seed.Course course, Seed.Teacher teacher, Seed.Store store, LocalDate date) {
            this.id = id;
            this.slot = slot;
            this.course = course;
            this.teacher = teacher;
            this.store = store;
            this.date = date;
        }

        LocalDateTime start() {
            return LocalDateTime.of(date, LocalTime.parse(slot.startTime, TIME));
        }

        LocalDateTime end() {
            return start().plusMinutes(course.minutes);
        }

        String startTime() {
            return start().format(TIME);
        }

        String endTime() {
            return end().format(TIME);
        }

        String timeText() {
            return startTime() + "-" + endTime();
        }

        String duration() {
            return course.minutes + " min";
        }
    }

    /**
     * A member's booking of seats in one class; each seat is a {@link CourseMember}, the first one the
     * member.
     */
    static class Booking {
        String id;
        String userId;
        String scheduleId;
        String orderId;
        /** 0 online payment, 1 points card, 2 count card, 3 month card, 4 ticket. */
        int pointType;
        String custPointId;
        /** What one seat took from the card or ticket (or the price paid online). */
        int unitCost;
        String bookedAt;
        boolean checkedIn;
        List<String> tagIds = new ArrayList<>();
        List<CourseMember> members = new ArrayList<>();

        int count() {
            return members.size();
        }
    }

    /** A visit to a store: by pass card (entry to exit) or by class check-in. */
    static class Visit {
        String id;
        String userId;
        String storeId;
        String cardId;
        String scheduleId;
        int count;
        String in;
        String out;
    }
}
