package com.galdetia.doraemon.stub;

import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.data.request.BookingRequest;
import com.galdetia.doraemon.data.request.CancelRequest;
import com.galdetia.doraemon.data.request.CheckPaymentRequest;
import com.galdetia.doraemon.data.request.ReservationRequest;
import com.galdetia.doraemon.data.response.SearchFilterResponse;
import com.galdetia.doraemon.data.response.course.BookingResponse;
import com.galdetia.doraemon.data.response.course.CancelFreeSeatResponse;
import com.galdetia.doraemon.data.response.course.CancelResponse;
import com.galdetia.doraemon.data.response.course.CheckAvailablePaymentResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.CourseMember;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.data.response.course.ReservationResponse;
import com.galdetia.doraemon.data.response.course.SetFreeSeatResponse;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;
import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.galdetia.doraemon.stub.StubError.bad;
import static com.galdetia.doraemon.stub.StubError.button;

/**
 * Stand-in for the studio's backend: the week's schedule, one class's page, free-seat notices, search, and
 * booking (pay options, reserving with a pass card, points or a ticket, online payment, cancelling and the
 * member's booking list). Booking takes seats and balance, cancelling gives them back.
 */
class BookingRoutes {
    private static final DateTimeFormatter HEADER = DateTimeFormatter.ofPattern("EEE MM/dd", Locale.US);

    static void register(StubServer server, StubState s) {
        server.get("schedule/week", r -> {
            String storeId = r.optional("storeId");
            Seed.Member member = r.memberOrNull();
            Map<String, List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean>> byDay = new LinkedHashMap<>();
            for (int i = 0; i < s.displayDays(); i++) {
                byDay.put(s.today().plusDays(i).format(StubState.DAY), new ArrayList<>());
            }
            for (StubState.Schedule schedule : s.shownSchedules()) {
                if (storeId == null || schedule.store.storeId.equals(storeId)) {
                    byDay.get(schedule.date.format(StubState.DAY)).add(weekItem(s, member, schedule));
                }
            }
            EveryWeekCourseResponse reply = new EveryWeekCourseResponse();
            List<String> activated = new ArrayList<>();
            List<EveryWeekCourseResponse.DataByListBean> days = new ArrayList<>();
            for (Map.Entry<String, List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean>> day : byDay.entrySet()) {
                if (!day.getValue().isEmpty()) {
                    activated.add(day.getKey());
                }
                EveryWeekCourseResponse.DataByListBean bean = new EveryWeekCourseResponse.DataByListBean();
                bean.setDate(day.getKey());
                bean.setScheduleList(day.getValue());
                days.add(bean);
            }
            reply.setActivatedDates(activated);
            reply.setDataByList(days);
            return reply;
        });
        server.get("schedule/info", r -> scheduleInfo(s, r, s.schedule(r.required("scheduleId"))));
        server.post("schedule/free-seat-notice", r -> {
            Seed.Member member = r.member();
            StubState.Schedule schedule = s.schedule(r.required("scheduleId"));
            checkOpen(schedule);
            if (s.freeSeats(schedule) > 0) {
                throw bad("Seats are free", "This class still has free seats: book one instead.");
            }
            s.freeSeatNotices.add(member.userId + "|" + schedule.id);
            SetFreeSeatResponse.ResultInfoBean info = new SetFreeSeatResponse.ResultInfoBean();
            info.setTitle("We will let you know when a seat of " + schedule.course.name + " is free.");
            SetFreeSeatResponse reply = new SetFreeSeatResponse();
            reply.setResultInfo(info);
            return reply;
        });
        server.post("schedule/free-seat-notice/cancel", r -> {
            Seed.Member member = r.member();
            StubState.Schedule schedule = s.schedule(r.required("scheduleId"));
            if (!s.freeSeatNotices.remove(member.userId + "|" + schedule.id)) {
                throw bad("No notice set", "You have no free-seat notice for this class.");
            }
            CancelFreeSeatResponse.ResultInfoBean info = new CancelFreeSeatResponse.ResultInfoBean();
            info.setTitle("The free-seat notice for " + schedule.course.name + " is cancelled.");
            CancelFreeSeatResponse reply = new CancelFreeSeatResponse();
            reply.setResultInfo(info);
            return reply;
        });

        server.get("search/filter", r -> {
            String storeId = r.optional("storeId");
            SearchFilterResponse reply = new SearchFilterResponse();
            List<SearchFilterResponse.StoreFilterBean> stores = new ArrayList<>();
            for (Seed.Store store : s.stores.values()) {
                SearchFilterResponse.StoreFilterBean bean = new SearchFilterResponse.StoreFilterBean();
                bean.setStoreID(store.storeId);
                bean.setName(store.name);
                stores.add(bean);
            }
            List<SearchFilterResponse.CourseFilterBean> courses = new ArrayList<>();
            for (Seed.Course course : s.courses.values()) {
                if (storeId == null || course.storeIds.contains(storeId)) {
                    SearchFilterResponse.CourseFilterBean bean = new SearchFilterResponse.CourseFilterBean();
                    bean.setCourseId(course.courseId);
                    bean.setName(course.name);
                    courses.add(bean);
                }
            }
            List<SearchFilterResponse.TeacherFilterBean> teachers = new ArrayList<>();
            for (Seed.Teacher teacher : s.teachers.values()) {
                if (storeId == null || teacher.storeIds.contains(storeId)) {
                    SearchFilterResponse.TeacherFilterBean bean = new SearchFilterResponse.TeacherFilterBean();
                    bean.setTeacherId(teacher.teacherId);
                    bean.setName(teacher.name);
                    teachers.add(bean);
                }
            }
            reply.setStoreList(stores);
            reply.setCourseList(courses);
            reply.setTeacherList(teachers);
            return reply;
        });
        server.get("search", r -> search(s, r));

        server.get("booking/pay-methods", r -> {
            Seed.Member member = r.member();
            StubState.Schedule schedule = s.schedule(r.required("scheduleId"));
            checkBookable(schedule);
            int free = s.freeSeats(schedule);
            if (free <= 0) {
                throw bad("Class full", "No seat is free. Ask for a free-seat notice instead.");
            }
            int max = schedule.course.maxBookingCount > 0 ? Math.min(free, schedule.course.maxBookingCount) : free;
            List<ChoosePayMethodResponse.BookingCountToPointListBean> counts = new ArrayList<>();
            for (int count = 1; count <= max; count++) {
                ChoosePayMethodResponse.BookingCountToPointListBean bean = new ChoosePayMethodResponse.BookingCountToPointListBean();
                bean.setBookingCount(count);
                bean.setPointList(payOptions(s, member, schedule, count));
                bean.setCustomPointList(onlineOptions(schedule, count));
                counts.add(bean);
            }
            ChoosePayMethodResponse reply = new ChoosePayMethodResponse();
            reply.setBookingCountToPointList(counts);
            reply.setMaxBookingCount(max);
            reply.setFreeSeat(free);
            reply.setPayTags(new ArrayList<>(s.seed.payTags));
            return reply;
        });
        server.post("booking/payment/check", r -> {
            Seed.Member member = r.memberOfUserId();
            StubRequest.Body body = r.body(CheckPaymentRequest.class);
            StubState.Schedule schedule = s.schedule(body.required("scheduleId"));
            String courseId = r.optional("courseId");
            if (courseId != null && !courseId.equals(schedule.course.courseId)) {
                throw bad("Wrong course", "Class " + schedule.id + " is not of course " + courseId + ".");
            }
            int pointType = body.num("pointType", -1);
            int count = body.num("count", 1);
            String custPointId = body.str("custPointId");
            CheckAvailablePaymentResponse.DataBean bean = new CheckAvailablePaymentResponse.DataBean();
            bean.setPointId(custPointId);
            boolean enough = pointType == 0 || balanceProblem(s, member, schedule, pointType, custPointId, count) == null;
            bean.setPayStatus(enough ? 1 : -2);
            bean.setIsMakeUp(!enough);
            List<CheckAvailablePaymentResponse.DataBean> reply = new ArrayList<>();
            reply.add(bean);
            return reply;
        });
        server.post("booking/reserve", r -> reserve(s, r, false));
        server.post("booking/reserve/force", r -> reserve(s, r, true));
        server.post("booking/ach/confirm", r -> {
            r.member();
            StubState.Schedule schedule = s.schedule(r.required("scheduleId"));
            checkBookable(schedule);
            if (schedule.course.price <= 0) {
                throw bad("No online payment", "This class cannot be paid online.");
            }
            if (s.freeSeats(schedule) <= 0) {
                throw bad("Class full", "No seat is free. Ask for a free-seat notice instead.");
            }
            return StubError.response(1, "Pay online",
                    "A seat of " + schedule.course.name + " costs NT$ " + schedule.course.price + ", paid by bank transfer (ACH). Continue to the payment form?",
                    List.of(button("Continue", "GOTO", "AchPayInfo"), button("Cancel", "DISMISS", null)));
        });
        server.post("booking/ach/order", r -> order(s, r, false));
        server.post("booking/ach/order/force", r -> order(s, r, true));
        server.post("booking/cancel", r -> cancel(s, r));
        server.get("booking/list", r -> bookingList(s, r.member()));
    }

    private static EveryWeekCourseResponse.DataByListBean.ScheduleListBean weekItem(StubState s, Seed.Member member,
                                                                                  StubState.Schedule schedule) {
        EveryWeekCourseResponse.DataByListBean.ScheduleListBean item = new EveryWeekCourseResponse.DataByListBean.ScheduleListBean();
        item.setScheduleId(schedule.id);
        EveryWeekCourseResponse.DataByListBean.ScheduleListBean.PhotoBean photo = new EveryWeekCourseResponse.DataByListBean.ScheduleListBean.PhotoBean();
        photo.setUrl(schedule.course.imageUrl);
        item.setPhoto(photo);
        item.setCourseName(schedule.course.name);
        item.setTag(tag(s, member, schedule));
        item.setStartTime(schedule.startTime());
        item.setDuration(schedule.duration());
        item.setDescription(schedule.teacher.name + " · " + schedule.slot.classroom);
        item.setStoreName(schedule.store.name);
        item.setTeacherName(schedule.teacher.name);
        item.setPaymentInfoList(paymentInfo(schedule.course));
        EveryWeekCourseResponse.DataByListBean.ScheduleListBean.CourseInfoBean info = new EveryWeekCourseResponse.DataByListBean.ScheduleListBean.CourseInfoBean();
        info.setHasInfo(schedule.course.infoText != null);
        info.setInfoText(schedule.course.infoText);
        info.setInfoLink(schedule.course.infoLink);
        info.setWebPage(schedule.course.infoLink != null);
        info.setUrl(schedule.course.infoLink);
        item.setCourseInfo(info);
        return item;
    }

    /** "Booked" when the member has seats, "Full" when no seat is free, else empty. */
    private static String tag(StubState s, Seed.Member member, StubState.Schedule schedule) {
        if (member != null && !s.bookingsOf(member, schedule.id).isEmpty()) {
            return "Booked";
        }
        return s.freeSeats(schedule) <= 0 ? "Full" : "";
    }

    private static List<String> paymentInfo(Seed.Course course) {
        List<String> list = new ArrayList<>();
        if ("PrivateCourse".equals(course.type)) {
            list.add("Book by phone");
            return list;
        }
        list.add(course.points + " points or 1 visit");
        if (course.price > 0) {
            list.add("NT$ " + course.price + " online");
        }
        return list;
    }

    private static EveryWeekCourseInfoResponse scheduleInfo(StubState s, StubRequest r, StubState.Schedule schedule) {
        Seed.Member member = r.memberOrNull();
        EveryWeekCourseInfoResponse info = new EveryWeekCourseInfoResponse();
        List<EveryWeekCourseInfoResponse.ImageBean> images = new ArrayList<>();
        for (String url : new String[]{schedule.course.imageUrl, schedule.teacher.imageUrl}) {
            EveryWeekCourseInfoResponse.ImageBean image = new EveryWeekCourseInfoResponse.ImageBean();
            image.setImageUrl(url);
            images.add(image);
        }
        info.setImages(images);
        info.setTitle(schedule.course.name);
        info.setSubTitles(List.of(schedule.teacher.name + " · " + schedule.duration(),
                schedule.date.format(StubState.DAY) + " " + schedule.timeText()));
        info.setPayTags(paymentInfo(schedule.course));
        info.setCourseTags(List.of(schedule.course.type));
        info.setStoreName(schedule.store.name);
        info.setClassroom(schedule.slot.classroom);
        int free = s.freeSeats(schedule);
        info.setFreeSeatText(Math.max(free, 0) + " of " + schedule.slot.seats + " seats free");
        List<EveryWeekCourseInfoResponse.BookingListBean> bookings = new ArrayList<>();
        if (member != null) {
            for (StubState.Booking booking : s.bookingsOf(member, schedule.id)) {
                EveryWeekCourseInfoResponse.BookingListBean bean = new EveryWeekCourseInfoResponse.BookingListBean();
                bean.setLeft(booking.count() + (booking.count() == 1 ? " seat" : " seats"));
                bean.setRight(payName(s, member, booking));
                bean.setBookingTime(booking.bookedAt);
                bean.setBookingOrderId(booking.id);
                bean.setPointType(booking.pointType);
                bean.setBookingCount(booking.count());
                bean.setHasBookingWithPartner(booking.count() > 1);
                bean.setPartnerList(new ArrayList<>(booking.members));
                bookings.add(bean);
            }
        }
        info.setBookingList(bookings);
        info.setMemo(schedule.course.memo);
        info.setTeacherName(schedule.teacher.name);
        info.setScheduleDate(schedule.date.format(StubState.DAY));
        info.setScheduleTime(schedule.timeText());
        EveryWeekCourseInfoResponse.BookingButtonBean button = new EveryWeekCourseInfoResponse.BookingButtonBean();
        button.setIsEnabled(true);
        if (!schedule.start().isAfter(LocalDateTime.now())) {
            button.setTitle("Booking closed");
            button.setIsEnabled(false);
        } else if ("PrivateCourse".equals(schedule.course.type)) {
            button.setTitle("Call to book");
            button.setTargetView("CallAlertView");
        } else if (free <= 0 && s.hasNotice(member, schedule)) {
            button.setTitle("Cancel free-seat notice");
            button.setTargetView("cancelFreeSeatNotification");
        } else if (free <= 0) {
            button.setTitle("Notify me of a free seat");
            button.setTargetView("FreeSeatNotificationAlertView");
        } else {
            button.setTitle("Book");
        }
        info.setBookingButton(button);
        // The app shows this on the online payment form as the payment's description.
        info.setApiHost("Paid online by card; the seats are held for 15 minutes while you pay.");
        info.setPhoneNumber(schedule.store.phone);
        info.setCourseId(schedule.course.courseId);
        // The app searches the teacher's classes with this number when the teacher's name is tapped.
        info.setCourseNo(schedule.teacher.teacherId);
        // The app hands these two on as the store (branch) id and the store's invoice mode.
        info.setPriceText(schedule.store.storeId);
        info.setPoints(schedule.store.invoiceMode);
        return info;
    }

    /**
     * Schedules of the days shown, filtered by store (the keyword holds a store id), course, teacher and a
     * start-time window ("HH:mm"); empty values do not filter.
     */
    private static SearchResponse search(StubState s, StubRequest r) {
        String storeId = r.optional("keyword");
        String courseId = r.optional("courseId");
        String teacherId = r.optional("teacherId");
        String from = r.optional("startTime");
        String to = r.optional("endTime");
        Map<String, List<SearchResponse.DataByListBean.ScheduleListBean>> byDay = new LinkedHashMap<>();
        Map<String, SearchResponse.CourseFilterBean> courses = new LinkedHashMap<>();
        Map<String, SearchResponse.TeacherFilterBean> teachers = new LinkedHashMap<>();
        Seed.Member member = r.memberOrNull();
        for (StubState.Schedule schedule : s.shownSchedules()) {
            String start = schedule.startTime();
            if ((storeId != null && !storeId.equals(schedule.store.storeId))
                    || (courseId != null && !courseId.equals(schedule.course.courseId))
                    || (teacherId != null && !teacherId.equals(schedule.teacher.teacherId))
                    || (from != null && start.compareTo(from) < 0)
                    || (to != null && start.compareTo(to) > 0)) {
                continue;
            }
            SearchResponse.DataByListBean.ScheduleListBean item = new SearchResponse.DataByListBean.ScheduleListBean();
            item.setScheduleId(schedule.id);
            item.setCourseId(schedule.course.courseId);
            item.setCourseName(schedule.course.name);
            item.setTeacherId(schedule.teacher.teacherId);
            item.setTeacherName(schedule.teacher.name);
            item.setStoreName(schedule.store.name);
            item.setTag(tag(s, member, schedule));
            item.setStartTime(start);
            item.setEndTime(schedule.endTime());
            item.setDuration(schedule.duration());
            item.setDescription(schedule.slot.classroom);
            SearchResponse.DataByListBean.ScheduleListBean.PhotoBean photo = new SearchResponse.DataByListBean.ScheduleListBean.PhotoBean();
            photo.setUrl(schedule.course.imageUrl);
            photo.setThumbnailUrl(schedule.course.imageUrl);
            item.setPhoto(photo);
            SearchResponse.DataByListBean.ScheduleListBean.CourseInfoBean type = new SearchResponse.DataByListBean.ScheduleListBean.CourseInfoBean();
            type.setTypeId(schedule.course.type);
            type.setTypeName(schedule.course.type);
            type.setTypeColor(schedule.course.typeColor);
            item.setCourseInfoResponse(type);
            item.setPaymentInfoList(paymentInfo(schedule.course));
            byDay.computeIfAbsent(schedule.date.format(StubState.DAY), day -> new ArrayList<>()).add(item);
            SearchResponse.CourseFilterBean course = new SearchResponse.CourseFilterBean();
            course.setCourseId(schedule.course.courseId);
            course.setName(schedule.course.name);
            courses.putIfAbsent(course.getCourseId(), course);
            SearchResponse.TeacherFilterBean teacher = new SearchResponse.TeacherFilterBean();
            teacher.setTeacherId(schedule.teacher.teacherId);
            teacher.setName(schedule.teacher.name);
            teachers.putIfAbsent(teacher.getTeacherId(), teacher);
        }
        List<SearchResponse.DataByListBean> days = new ArrayList<>();
        for (Map.Entry<String, List<SearchResponse.DataByListBean.ScheduleListBean>> day : byDay.entrySet()) {
            SearchResponse.DataByListBean bean = new SearchResponse.DataByListBean();
            bean.setDate(day.getKey());
            bean.setHeader(LocalDate.parse(day.getKey(), StubState.DAY).format(HEADER));
            bean.setScheduleList(day.getValue());
            days.add(bean);
        }
        SearchResponse reply = new SearchResponse();
        reply.setCourseFilterList(new ArrayList<>(courses.values()));
        reply.setTeacherFilterList(new ArrayList<>(teachers.values()));
        reply.setDateList(new ArrayList<>(byDay.keySet()));
        reply.setDataByList(days);
        return reply;
    }

    private static void checkOpen(StubState.Schedule schedule) {
        if (!schedule.start().isAfter(LocalDateTime.now())) {
            throw bad("Booking closed", schedule.course.name + " on " + schedule.date.format(StubState.DAY) + " has started.");
        }
    }

    private static void checkBookable(StubState.Schedule schedule) {
        checkOpen(schedule);
        if ("PrivateCourse".equals(schedule.course.type)) {
            throw bad("Book by phone", "Private classes are booked with the studio: call " + schedule.store.phone + ".",
                    button("Call", "CALL", null), button("Cancel", "DISMISS", null));
        }
    }

    /** The member's pass cards and tickets that can pay for the class, whether or not their balance is enough. */
    private static List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> payOptions(
            StubState s, Seed.Member member, StubState.Schedule schedule, int count) {
        List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> list = new ArrayList<>();
        for (Seed.Card card : member.cards) {
            if (s.expired(card.expiredDate)) {
                continue;
            }
            int cost = unitCost(schedule, card.usageType) * count;
            String unit = card.usageType == 1 ? (cost == 1 ? " point" : " points") : card.usageType == 2 ? (cost == 1 ? " visit" : " visits") : "";
            ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean option = new ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean();
            option.setCustPointId(card.id);
            option.setPointType(card.usageType);
            option.setPointName(card.title);
            option.setPointCost(card.usageType == 3 ? "Included" : cost + unit);
            option.setDescription(card.usageType == 3 ? "Valid until " + card.expiredDate : "Balance " + WalletRoutes.balance(card));
            option.setDescriptionAll(String.valueOf(cost));
            list.add(option);
        }
        for (Seed.Ticket ticket : member.tickets) {
            if (ticket.status == 1 && schedule.course.courseId.equals(ticket.courseId)) {
                ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean option = new ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean();
                option.setCustPointId(ticket.code);
                option.setPointType(4);
                option.setPointName(ticket.title);
                option.setPointCost(count + (count == 1 ? " session" : " sessions"));
                option.setDescription(ticket.remaining + " of " + ticket.quota + " sessions left");
                option.setDescriptionAll(String.valueOf(count));
                list.add(option);
            }
        }
        return list;
    }

    private static List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> onlineOptions(StubState.Schedule schedule, int count) {
        List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> list = new ArrayList<>();
        if (schedule.course.price > 0) {
            ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean option = new ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean();
            option.setCustPointId("ONLINE");
            option.setPointType(0);
            option.setPointName("Online payment");
            option.setPointCost("NT$ " + schedule.course.price * count);
            option.setDescription("Bank transfer (ACH)");
            option.setDescriptionAll(String.valueOf(schedule.course.price * count));
            list.add(option);
        }
        return list;
    }

    /** What one seat takes from a card of the usage type: points of the course, one visit, or nothing. */
    private static int unitCost(StubState.Schedule schedule, int usageType) {
        return usageType == 1 ? schedule.course.points : usageType == 2 ? 1 : 0;
    }

    /** Why the card or ticket cannot pay for count seats, or null when it can. */
    private static String balanceProblem(StubState s, Seed.Member member, StubState.Schedule schedule, int pointType,
                                         String custPointId, int count) {
        if (pointType == 4) {
            Seed.Ticket ticket = custPointId == null ? null : s.ticket(member, custPointId);
            if (ticket == null || ticket.status != 1 || !schedule.course.courseId.equals(ticket.courseId)) {
                return "The ticket " + custPointId + " cannot be used for this class.";
            }
            return ticket.remaining < count ? ticket.title + " has only " + ticket.remaining + " sessions left." : null;
        }
        Seed.Card card = custPointId == null ? null : s.card(member, custPointId);
        if (card == null || card.usageType != pointType) {
            return "You have no pass card " + custPointId + " of this kind.";
        }
        if (s.expired(card.expiredDate)) {
            return card.title + " expired on " + card.expiredDate + ".";
        }
        int need = unitCost(schedule, card.usageType) * count;
        return card.count < need ? card.title + " has " + card.count + " left; " + need + " are needed." : null;
    }

    /**
     * Books count seats for the member: checks the class, the seats and (unless forced) a booking of the member
     * at the same time, which is answered with a button whose action is forceAction; then takes the balance.
     */
    private static StubState.Booking book(StubState s, Seed.Member member, StubState.Schedule schedule, int count,
                                          int pointType, String custPointId, List<String> tagIds, boolean force,
                                          String forceAction) {
        checkBookable(schedule);
        if (count < 1) {
            throw bad("No seats chosen", "Choose at least one seat.");
        }
        int free = s.freeSeats(schedule);
        if (count > free) {
            throw bad("Not enough seats", free <= 0 ? "No seat is free." : "Only " + free + " seats are free.");
        }
        if (schedule.course.maxBookingCount > 0 && count > schedule.course.maxBookingCount) {
            throw bad("Too many seats", "One booking can take at most " + schedule.course.maxBookingCount + " seats.");
        }
        if (!force) {
            for (StubState.Booking other : s.bookingsOf(member, null)) {
                StubState.Schedule booked = s.schedules.get(other.scheduleId);
                if (booked.start().isBefore(schedule.end()) && schedule.start().isBefore(booked.end())) {
                    String what = booked == schedule ? "You have already booked this class."
                            : "You have booked " + booked.course.name + " at " + booked.timeText() + " that day.";
                    throw bad("Booking at the same time", what + " Book anyway?",
                            button("Book anyway", forceAction, null), button("Cancel", "DISMISS", null));
                }
            }
        }
        int unit;
        if (pointType == 0) {
            unit = schedule.course.price;
        } else {
            String problem = balanceProblem(s, member, schedule, pointType, custPointId, count);
            if (problem != null) {
                throw bad("Cannot pay", problem);
            }
            String label = schedule.course.name + " " + schedule.date.format(StubState.DAY) + " " + schedule.startTime();
            if (pointType == 4) {
                unit = 1;
                s.ticket(member, custPointId).remaining -= count;
            } else {
                unit = unitCost(schedule, pointType);
                s.card(member, custPointId).count -= unit * count;
            }
            s.addRecord(member, custPointId, label, -unit * count, "Booking " + schedule.id);
        }
        StubState.Booking booking = new StubState.Booking();
        booking.id = s.nextId("B");
        booking.userId = member.userId;
        booking.scheduleId = schedule.id;
        booking.pointType = pointType;
        booking.custPointId = custPointId;
        booking.unitCost = unit;
        booking.bookedAt = LocalDateTime.now().format(StubState.DAY_TIME);
        if (tagIds != null) {
            booking.tagIds.addAll(tagIds);
        }
        for (int i = 0; i < count; i++) {
            CourseMember seat = new CourseMember();
            seat.setId(booking.id + "-" + (i + 1));
            String name = i == 0 ? member.name : i - 1 < member.partners.size() ? member.partners.get(i - 1).getName() : "Guest " + i;
            seat.setName(name);
            seat.setDisplayName(name);
            seat.setRemark(i == 0 ? "Member" : i - 1 < member.partners.size() ? "Partner" : "Guest");
            booking.members.add(seat);
        }
        s.bookings.put(booking.id, booking);
        s.freeSeatNotices.remove(member.userId + "|" + schedule.id);
        return booking;
    }

    private static ReservationResponse reserve(StubState s, StubRequest r, boolean force) {
        Seed.Member member = r.member();
        StubState.Schedule schedule = s.schedule(r.required("scheduleId"));
        StubRequest.Body body = r.body(ReservationRequest.class);
        int pointType = body.num("pointType", -1);
        if (pointType == 0) {
            throw bad("Pay online", "Online payment goes through the payment form.");
        }
        int count = body.num("count", 1);
        StubState.Booking booking = book(s, member, schedule, count, pointType, body.str("custPointId"),
                body.strings("tagIds"), force, "ForcedBooking");
        ReservationResponse reply = new ReservationResponse();
        reply.setMessage("Booked " + count + (count == 1 ? " seat" : " seats") + " of " + schedule.course.name + " on "
                + schedule.date.format(StubState.DAY) + " " + schedule.startTime() + ".");
        reply.setBookingId(booking.id);
        return reply;
    }

    private static BookingResponse order(StubState s, StubRequest r, boolean force) {
        Seed.Member member = r.member();
        StubRequest.Body body = r.body(BookingRequest.class);
        StubState.Schedule schedule = s.schedule(body.required("itemId"));
        String branchId = r.optional("branchId");
        if (branchId != null && !branchId.equals(schedule.store.storeId)) {
            throw bad("Wrong store", "Class " + schedule.id + " is not held at store " + branchId + ".");
        }
        int count = body.num("count", 1);
        long expected = (long) schedule.course.price * count;
        JsonElement amount = body.json.has("amount") ? body.json.getAsJsonObject("amount").get("value") : null;
        if (amount != null && !amount.isJsonNull() && amount.getAsLong() != expected) {
            throw bad("Amount does not match", count + " seats cost NT$ " + expected + ", not NT$ " + amount.getAsLong() + ".");
        }
        StubState.Booking booking = book(s, member, schedule, count, 0, "ONLINE", null, force, "ForcedOnlineBooking");
        // The order is the booking: the app opens the booking record by the order id once paid.
        booking.orderId = booking.id;
        BookingResponse reply = new BookingResponse();
        reply.setOrderId(booking.orderId);
        reply.setPaymentInfo("<html><body><h3>Order " + booking.orderId + "</h3><p>" + schedule.course.name + ", "
                + schedule.date.format(StubState.DAY) + " " + schedule.startTime() + ", " + count + " seats</p><p>Transfer NT$ "
                + expected + " to account 000-1234567-8 (stand-in bank).</p></body></html>");
        return reply;
    }

    private static CancelResponse cancel(StubState s, StubRequest r) {
        Seed.Member member = r.member();
        String bookingId = r.required("bookingId");
        StubState.Booking booking = s.bookings.get(bookingId);
        if (booking == null || !booking.userId.equals(member.userId)) {
            throw bad("Booking not found", "You have no booking " + bookingId + ".");
        }
        StubState.Schedule schedule = s.schedules.get(booking.scheduleId);
        if (!schedule.start().isAfter(LocalDateTime.now())) {
            throw bad("Too late to cancel", "The class has started. Call the studio if you need help.",
                    button("Call", "CALL", null), button("OK", "DISMISS", null));
        }
        StubRequest.Body body = r.body(CancelRequest.class);
        List<String> memberIds = body.strings("memberIds");
        List<CourseMember> removed = new ArrayList<>();
        if (memberIds != null) {
            for (String id : memberIds) {
                CourseMember seat = null;
                for (CourseMember candidate : booking.members) {
                    if (candidate.getId().equals(id)) {
                        seat = candidate;
                    }
                }
                if (seat == null) {
                    throw bad("Seat not found", "Booking " + bookingId + " has no seat " + id + ".");
                }
                removed.add(seat);
            }
        } else {
            int count = body.num("count", booking.count());
            if (count < 1 || count > booking.count()) {
                throw bad("Wrong seat count", "Booking " + bookingId + " has " + booking.count() + " seats.");
            }
            removed.addAll(booking.members.subList(booking.count() - count, booking.count()));
        }
        booking.members.removeAll(removed);
        int n = removed.size();
        String label = "Cancelled: " + schedule.course.name + " " + schedule.date.format(StubState.DAY);
        if (booking.pointType == 4) {
            s.ticket(member, booking.custPointId).remaining += n;
            s.addRecord(member, booking.custPointId, label, n, "Booking " + booking.id);
        } else if (booking.pointType != 0) {
            s.card(member, booking.custPointId).count += booking.unitCost * n;
            s.addRecord(member, booking.custPointId, label, booking.unitCost * n, "Booking " + booking.id);
        }
        if (booking.count() == 0) {
            s.bookings.remove(booking.id);
        }
        for (String notice : new ArrayList<>(s.freeSeatNotices)) {
            if (notice.endsWith("|" + schedule.id)) {
                s.notify(s.memberById(notice.substring(0, notice.indexOf('|'))), "A seat of " + schedule.course.name + " on "
                        + schedule.date.format(StubState.DAY) + " " + schedule.startTime() + " at " + schedule.store.name + " is free now.");
            }
        }
        CancelResponse.ListItemBean item = new CancelResponse.ListItemBean();
        item.setTitle("Cancelled " + n + (n == 1 ? " seat" : " seats") + " of " + schedule.course.name
                + (booking.pointType == 0 ? "; NT$ " + booking.unitCost * n + " will be refunded." : "."));
        CancelResponse reply = new CancelResponse();
        reply.setCode(0);
        reply.setListItem(item);
        return reply;
    }

    static String payName(StubState s, Seed.Member member, StubState.Booking booking) {
        if (booking.pointType == 0) {
            return "Online payment";
        }
        if (booking.pointType == 4) {
            return s.ticket(member, booking.custPointId).title;
        }
        return s.card(member, booking.custPointId).title;
    }

    private static BookingOrderListResponse bookingList(StubState s, Seed.Member member) {
        List<StubState.Booking> list = s.bookingsOf(member, null);
        list.sort((a, b) -> s.schedules.get(a.scheduleId).start().compareTo(s.schedules.get(b.scheduleId).start()));
        Map<String, List<BookingOrderListResponse.DataByListBean.BookingListBean>> byDay = new LinkedHashMap<>();
        LocalDateTime now = LocalDateTime.now();
        for (StubState.Booking booking : list) {
            StubState.Schedule schedule = s.schedules.get(booking.scheduleId);
            boolean past = schedule.end().isBefore(now);
            BookingOrderListResponse.DataByListBean.BookingListBean bean = new BookingOrderListResponse.DataByListBean.BookingListBean();
            bean.setBookingOrderId(booking.id);
            bean.setScheduleId(schedule.id);
            bean.setShowCalendar(!past);
            bean.setShowTag(true);
            bean.setTag(booking.checkedIn ? "Checked in" : past ? "Finished" : "Booked");
            bean.setTagColor(booking.checkedIn ? "#43A047" : past ? "#9E9E9E" : s.seed.settings.getThemeColor());
            BookingOrderListResponse.DataByListBean.BookingListBean.PhotoBean photo = new BookingOrderListResponse.DataByListBean.BookingListBean.PhotoBean();
            photo.setUrl(schedule.course.imageUrl);
            bean.setPhoto(photo);
            bean.setStartTime(schedule.startTime());
            bean.setTitle(schedule.course.name);
            List<BookingOrderListResponse.DataByListBean.BookingListBean.NewlineBean> lines = new ArrayList<>();
            // The app reads the duration as "start-end" (it puts the class into the device calendar).
            lines.add(line(schedule.teacher.name, schedule.timeText()));
            lines.add(line(schedule.slot.classroom, payName(s, member, booking)));
            lines.add(line(schedule.course.type, schedule.store.name));
            bean.setNewlines(lines);
            String conflict = "";
            for (StubState.Booking other : list) {
                StubState.Schedule booked = s.schedules.get(other.scheduleId);
                if (other != booking && booked.start().isBefore(schedule.end()) && schedule.start().isBefore(booked.end())) {
                    conflict = "Same time as " + booked.course.name;
                }
            }
            bean.setBookingConflict(conflict);
            bean.setRRule("");
            byDay.computeIfAbsent(schedule.date.format(StubState.DAY), day -> new ArrayList<>()).add(bean);
        }
        List<BookingOrderListResponse.DataByListBean> days = new ArrayList<>();
        for (Map.Entry<String, List<BookingOrderListResponse.DataByListBean.BookingListBean>> day : byDay.entrySet()) {
            BookingOrderListResponse.DataByListBean bean = new BookingOrderListResponse.DataByListBean();
            bean.setDate(day.getKey());
            bean.setBookingList(day.getValue());
            days.add(bean);
        }
        BookingOrderListResponse reply = new BookingOrderListResponse();
        reply.setBookedDays(new ArrayList<>(byDay.keySet()));
        reply.setDataByList(days);
        return reply;
    }

    private static BookingOrderListResponse.DataByListBean.BookingListBean.NewlineBean line(String left, String right) {
        BookingOrderListResponse.DataByListBean.BookingListBean.NewlineBean line = new BookingOrderListResponse.DataByListBean.BookingListBean.NewlineBean();
        line.setLeft(left);
        line.setRight(right);
        return line;
    }
}
