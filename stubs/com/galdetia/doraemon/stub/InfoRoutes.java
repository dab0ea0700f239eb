package com.galdetia.doraemon.stub;

import com.galdetia.doraemon.data.response.VersionResponse;
import com.galdetia.doraemon.data.response.about.CourseDetailsResponse;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
import com.galdetia.doraemon.data.response.about.TeacherDetailsResponse;
import com.galdetia.doraemon.data.response.course.BaseSettingResponse;
import com.galdetia.doraemon.data.response.course.HomeAfterLoginResponse;
import com.galdetia.doraemon.data.response.course.SettingsResponse;
import com.galdetia.doraemon.data.response.gift.GiftListResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupReadResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.data.response.gift.GiftTakeResponse;
import com.galdetia.doraemon.data.response.store.StoreIdResponse;
import com.galdetia.doraemon.data.response.store.StoreItemResponse;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

import static com.galdetia.doraemon.stub.StubError.bad;

/**
 * Stand-in for the studio's backend: start-up and home data (version, settings, banners, the member's home
 * card), stores and their population, courses, teachers, gifts and the three notification lists.
 */
class InfoRoutes {

    static void register(StubServer server, StubState s) {
        server.get("app/version", r -> {
            String version = r.optional("version");
            VersionResponse reply = new VersionResponse();
            reply.setLatest(version == null || compareVersions(version, s.seed.version.latest) >= 0);
            reply.setForceUpdate(version != null && compareVersions(version, s.seed.version.minimum) < 0);
            return reply;
        });
        server.get("app/settings", r -> {
            SettingsResponse settings = s.seed.settings;
            settings.setCurrentStoreNumber(s.stores.size());
            settings.setMultiStore(s.stores.size() > 1);
            return settings;
        });
        // Each recommended entry goes out with the name and image of its course (or teacher).
        server.get("home/settings", r -> {
            for (BaseSettingResponse.CourseItem item : s.seed.homeSettings.getCourses()) {
                if (item.getType() == BaseSettingResponse.CourseItem.Type.TEACHER_INFO) {
                    Seed.Teacher teacher = s.teachers.get(item.getCourseId());
                    item.setName(teacher.name);
                    item.setImageUrl(teacher.imageUrl);
                } else {
                    Seed.Course course = s.courses.get(item.getCourseId());
                    item.setName(course.name);
                    item.setImageUrl(course.imageUrl);
                }
            }
            return s.seed.homeSettings;
        });
        server.get("home/banners", r -> s.seed.banners);
        server.get("home/member", r -> {
            Seed.Member member = r.member();
            HomeAfterLoginResponse reply = new HomeAfterLoginResponse();
            reply.setTrackingAllowed(true);
            reply.setEmail(member.email);
            HomeAfterLoginResponse.MemberInfoBean info = new HomeAfterLoginResponse.MemberInfoBean();
            info.setAvatarUrl(member.avatarUrl);
            reply.setMemberInfo(info);
            reply.setPoints(s.points(member));
            List<StubState.Booking> upcoming = s.bookingsOf(member, null);
            upcoming.removeIf(booking -> s.schedules.get(booking.scheduleId).end().isBefore(LocalDateTime.now()));
            upcoming.sort(Comparator.comparing(booking -> s.schedules.get(booking.scheduleId).start()));
            List<HomeAfterLoginResponse.HomeSlideItem> slides = new ArrayList<>();
            for (StubState.Booking booking : upcoming) {
                StubState.Schedule schedule = s.schedules.get(booking.scheduleId);
                HomeAfterLoginResponse.HomeSlideItem slide = new HomeAfterLoginResponse.HomeSlideItem();
                slide.setBookingId(booking.id);
                slide.setTitle(schedule.course.name);
                slide.setStatus(booking.checkedIn ? "Checked in" : "Booked");
                slide.setDescription(schedule.start().format(StubState.DAY_TIME) + " · " + schedule.store.name
                        + " · " + booking.count() + (booking.count() == 1 ? " seat" : " seats"));
                slides.add(slide);
            }
            reply.setSlides(slides);
            return reply;
        });

        server.get("store/list", r -> {
            List<InfoStoreResponse> list = new ArrayList<>();
            for (Seed.Store store : s.stores.values()) {
                list.add(storeInfo(s, store));
            }
            return list;
        });
        server.get("store/info", r -> {
            String storeId = r.optional("storeId");
            Seed.Store store = storeId == null ? s.stores.values().iterator().next() : s.stores.get(storeId);
            if (store == null) {
                throw bad("Store not found", "There is no store " + storeId + ".");
            }
            return storeInfo(s, store);
        });
        server.get("store/population", r -> {
            List<StoreItemResponse> list = new ArrayList<>();
            for (Seed.Store store : s.stores.values()) {
                StoreItemResponse item = new StoreItemResponse();
                item.setStoreId(store.storeId);
                item.setStoreName(store.name);
                item.setCapacityLimitEnabled(store.capacityLimitEnabled);
                item.setCapacityLimit(store.capacityLimit);
                item.setTotal(s.population.get(store.storeId));
                item.setOrangeThreshold(store.orangeThreshold);
                item.setRedThreshold(store.redThreshold);
                list.add(item);
            }
            return list;
        });
        server.get("store/notice", r -> s.seed.storeNotice);
        server.get("store/by-code", r -> {
            String code = r.required("code");
            Seed.Store store = s.storeByCode(code);
            if (store == null) {
                throw bad("Unknown store code", "No store has the code " + code + ".");
            }
            StoreIdResponse reply = new StoreIdResponse();
            reply.setStoreId(store.storeId);
            return reply;
        });

        server.get("course/list", r -> {
            Integer limit = r.queryInt("limit");
            List<InfoCourseResponse.CourseBean> list = new ArrayList<>();
            for (Seed.Course course : s.courses.values()) {
                if (limit != null && list.size() >= limit) {
                    break;
                }
                InfoCourseResponse.CourseBean bean = new InfoCourseResponse.CourseBean();
                bean.setCourseId(course.courseId);
                bean.setName(course.name);
                bean.setImageUrl(course.imageUrl);
                bean.setCourseTypeList(List.of(course.type));
                list.add(bean);
            }
            return list;
        });
        server.get("course/info", r -> {
            String courseId = r.required("courseId");
            Seed.Course course = s.courses.get(courseId);
            if (course == null) {
                throw bad("Course not found", "There is no course " + courseId + ".");
            }
            CourseDetailsResponse reply = new CourseDetailsResponse();
            CourseDetailsResponse.ImageBean image = new CourseDetailsResponse.ImageBean();
            image.setUrl(course.imageUrl);
            reply.setImage(image);
            reply.setName(course.name);
            reply.setStores(storeNames(s, course.storeIds));
            reply.setTypes(List.of(course.type));
            reply.setMemo(course.memo);
            return reply;
        });
        server.get("teacher/list", r -> {
            Integer type = r.queryInt("type");
            String lastTeacherId = r.optional("lastTeacherId");
            List<Seed.Teacher> matching = new ArrayList<>();
            for (Seed.Teacher teacher : s.teachers.values()) {
                if (type == null || type == 2 || teacher.types.contains(type == 1 ? "PrivateTeacher" : "GroupTeacher")) {
                    matching.add(teacher);
                }
            }
            int from = 0;
            if (lastTeacherId != null) {
                from = matching.size();
                for (int i = 0; i < matching.size(); i++) {
                    if (matching.get(i).teacherId.equals(lastTeacherId)) {
                        from = i + 1;
                    }
                }
            }
            List<InfoTeacherResponse.TeacherBean> page = new ArrayList<>();
            for (Seed.Teacher teacher : matching.subList(from, Math.min(matching.size(), from + pageSize(s)))) {
                InfoTeacherResponse.TeacherBean bean = new InfoTeacherResponse.TeacherBean();
                bean.setTeacherId(teacher.teacherId);
                bean.setName(teacher.name);
                bean.setImageUrl(teacher.imageUrl);
                page.add(bean);
            }
            InfoTeacherResponse reply = new InfoTeacherResponse();
            reply.setCount(matching.size());
            reply.setTeachers(page);
            return reply;
        });
        server.get("teacher/info", r -> {
            String teacherId = r.required("teacherId");
            Seed.Teacher teacher = s.teachers.get(teacherId);
            if (teacher == null) {
                throw bad("Teacher not found", "There is no teacher " + teacherId + ".");
            }
            TeacherDetailsResponse reply = new TeacherDetailsResponse();
            TeacherDetailsResponse.PhotoBean photo = new TeacherDetailsResponse.PhotoBean();
            photo.setUrl(teacher.imageUrl);
            reply.setPhoto(photo);
            reply.setName(teacher.name);
            reply.setStores(storeNames(s, teacher.storeIds));
            reply.setTypes(new ArrayList<>(teacher.types));
            reply.setMemo(teacher.memo);
            return reply;
        });

        server.get("gift/list", r -> {
            Seed.Member member = r.member();
            List<GiftListResponse.GiftListBean> list = new ArrayList<>();
            int open = 0;
            for (Seed.Gift gift : member.gifts) {
                GiftListResponse.GiftListBean bean = new GiftListResponse.GiftListBean();
                bean.setGiftMemberId(gift.giftMemberId);
                bean.setTitle(gift.title);
                bean.setDescription(gift.description);
                bean.setEndTime(gift.endTime);
                GiftListResponse.GiftListBean.ButtonBean button = new GiftListResponse.GiftListBean.ButtonBean();
                boolean expired = s.expired(gift.endTime);
                button.setTitle(gift.taken ? "Taken" : expired ? "Expired" : "Take");
                button.setIsEnabled(!gift.taken && !expired);
                bean.setButton(button);
                list.add(bean);
                if (!gift.taken && !expired) {
                    open++;
                }
            }
            GiftListResponse reply = new GiftListResponse();
            reply.setTitle(open + (open == 1 ? " gift" : " gifts") + " to take");
            reply.setGiftList(list);
            return reply;
        });
        server.post("gift/take", r -> {
            Seed.Member member = r.member();
            String id = r.required("giftMemberId");
            Seed.Gift gift = null;
            for (Seed.Gift candidate : member.gifts) {
                if (candidate.giftMemberId.equals(id)) {
                    gift = candidate;
                }
            }
            if (gift == null) {
                throw bad("Gift not found", "You have no gift " + id + ".");
            }
            if (gift.taken) {
                throw bad("Already taken", "\"" + gift.title + "\" has been taken already.");
            }
            if (s.expired(gift.endTime)) {
                throw bad("Gift expired", "\"" + gift.title + "\" could be taken until " + gift.endTime + ".");
            }
            gift.taken = true;
            String content = gift.description;
            Seed.Card card = gift.cardId == null ? null : s.card(member, gift.cardId);
            if (card != null && gift.points > 0) {
                card.count += gift.points;
                s.addRecord(member, card.id, "Gift: " + gift.title, gift.points, "Gift " + gift.giftMemberId);
                content = gift.points + " added to " + card.title + ".";
            }
            GiftTakeResponse reply = new GiftTakeResponse();
            reply.setTitle("You took \"" + gift.title + "\"");
            reply.setContent(content);
            return reply;
        });
        server.get("gift/popup", r -> {
            Seed.Member member = r.memberOrNull();
            List<GiftPopupResponse.Gift> list = new ArrayList<>();
            if (member != null && !member.giftPopupRead) {
                for (Seed.Gift gift : member.gifts) {
                    if (!gift.taken && !s.expired(gift.endTime)) {
                        GiftPopupResponse.Gift item = new GiftPopupResponse.Gift();
                        item.setTitle(gift.title);
                        item.setDescription(gift.description);
                        item.setEndTime(gift.endTime);
                        list.add(item);
                    }
                }
            }
            GiftPopupResponse reply = new GiftPopupResponse();
            reply.setGiftPopupEnabled(!list.isEmpty());
            reply.setGiftList(list);
            return reply;
        });
        server.post("gift/popup/read", r -> {
            r.member().giftPopupRead = true;
            return new GiftPopupReadResponse();
        });

        server.get("notification/system", r -> page(s, s.seed.systemNotifications, n -> n.getId(), r.queryInt("lastId")));
        server.get("notification/brand", r -> page(s, s.seed.brandNotifications, n -> n.getId(), r.queryInt("lastId")));
        server.get("notification/personal", r -> page(s, r.member().notifications, n -> n.getId(), r.queryInt("lastId")));
    }

    private static InfoStoreResponse storeInfo(StubState s, Seed.Store store) {
        InfoStoreResponse info = new InfoStoreResponse();
        info.setStoreId(store.storeId);
        info.setName(store.name);
        info.setPhone(text(store.phone));
        info.setAddress(text(store.address));
        info.setOpenTime(text(store.openTime));
        List<InfoStoreResponse.OpenTimeDetailBean> days = new ArrayList<>();
        int today = s.today().getDayOfWeek().getValue();
        for (int i = 0; i < store.openTimeDetail.size(); i++) {
            InfoStoreResponse.OpenTimeDetailBean day = new InfoStoreResponse.OpenTimeDetailBean();
            day.setDayOfWeek(store.openTimeDetail.get(i).dayOfWeek);
            day.setOpenTimeDesc(store.openTimeDetail.get(i).openTimeDesc);
            day.setColor(i + 1 == today ? s.seed.settings.getThemeColor() : "");
            days.add(day);
        }
        info.setOpenTimeDetail(days);
        List<InfoStoreResponse.ImagesBean> images = new ArrayList<>();
        for (String url : store.images) {
            InfoStoreResponse.ImagesBean image = new InfoStoreResponse.ImagesBean();
            image.setUrl(url);
            images.add(image);
        }
        info.setImages(images);
        info.setFacebook(store.facebook);
        info.setYoutube(store.youtube);
        info.setInstagram(store.instagram);
        info.setLine(store.line);
        info.setWebsite(store.website);
        info.setMemo(store.memo);
        return info;
    }

    private static InfoStoreResponse.TextBean text(String value) {
        InfoStoreResponse.TextBean text = new InfoStoreResponse.TextBean();
        text.setText(value);
        return text;
    }

    private static List<String> storeNames(StubState s, List<String> storeIds) {
        List<String> names = new ArrayList<>();
        for (String storeId : storeIds) {
            names.add(s.stores.get(storeId).name);
        }
        return names;
    }

    private static int pageSize(StubState s) {
        return s.seed.pageSize > 0 ? s.seed.pageSize : 10;
    }

    /**
     * A page of a notification list, newest (highest id) first: the first page without lastId, else the
     * items after lastId. An empty page ends the paging.
     */
    private static <T> List<T> page(StubState s, List<T> all, ToIntFunction<T> id, Integer lastId) {
        List<T> sorted = new ArrayList<>(all);
        sorted.sort(Comparator.comparingInt(id).reversed());
        List<T> page = new ArrayList<>();
        for (T item : sorted) {
            if ((lastId == null || id.applyAsInt(item) < lastId) && page.size() < pageSize(s)) {
                page.add(item);
            }
        }
        return page;
    }

    /** Compares dotted version numbers part by part, e.g. 2.9.1 &lt; 2.10.0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
