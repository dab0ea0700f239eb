package com.galdetia.doraemon.stub;

import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.FormFieldsResponse;
import com.galdetia.doraemon.data.response.course.BaseSettingResponse;
import com.galdetia.doraemon.data.response.course.BrandNotification;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.NotificationItem;
import com.galdetia.doraemon.data.response.course.PersonalNotification;
import com.galdetia.doraemon.data.response.course.SettingsResponse;
import com.galdetia.doraemon.data.response.my.MemberInfo;
import com.galdetia.doraemon.data.response.store.StoreNoticeResponse;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the studio's backend: the shape of its one data file ({@code stubs/seed.json}). Settings,
 * banners and notifications are kept in the app's own reply classes; stores, teachers, courses, the weekly
 * schedule and members are plain records the routes turn into replies. Passwords are given plain in the file
 * and kept as the app sends them ({@code PasswordEncoder.encode}).
 */
public class Seed {
    /** System property naming the data file; default {@value #DEFAULT_PATH}, relative to the working dir. */
    public static final String PATH_PROPERTY = "stub.seed";
    public static final String DEFAULT_PATH = "stubs/seed.json";

    public SettingsResponse settings;
    public BaseSettingResponse homeSettings;
    public BannerPictureResponse banners;
    public FormFieldsResponse constraints;
    public StoreNoticeResponse storeNotice;
    public Version version;
    public int pageSize;
    /** How many minutes before a class starts its check-in opens; it closes at the class's end. */
    public int checkInOpensMinutes = 60;
    public List<String> staffIds = new ArrayList<>();
    public List<ChoosePayMethodResponse.PayTagItem> payTags = new ArrayList<>();
    public List<Store> stores = new ArrayList<>();
    public List<Teacher> teachers = new ArrayList<>();
    public List<Course> courses = new ArrayList<>();
    public List<Slot> weeklySchedule = new ArrayList<>();
    public List<Member> members = new ArrayList<>();
    public List<NotificationItem> systemNotifications = new ArrayList<>();
    public List<BrandNotification> brandNotifications = new ArrayList<>();

    /**
     * The text of the data file: the file named by {@value #PATH_PROPERTY} (or {@value #DEFAULT_PATH}), else
     * {@code seed.json} on the class path.
     */
    public static String readText() {
        Path path = Paths.get(System.getProperty(PATH_PROPERTY, DEFAULT_PATH));
        try {
            if (Files.isRegularFile(path)) {
                return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            }
            InputStream in = Seed.class.getResourceAsStream("/seed.json");
            if (in == null) {
                in = Seed.class.getResourceAsStream("seed.json");
            }
            if (in == null) {
                throw new IllegalStateException("stand-in data file not found: " + path.toAbsolutePath());
            }
            try (InputStream stream = in) {
                return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stand-in data file " + path, e);
        }
    }

    /** The latest app version, and the lowest one that may still run without updating. */
    public static class Version {
        public String latest;
        public String minimum;
    }

    public static class Store {
        public String storeId;
        public String code;
        public String name;
        public String phone;
        public String address;
        public String openTime;
        public List<OpenDay> openTimeDetail = new ArrayList<>();
        public List<String> images = new ArrayList<>();
        public String facebook;
        public String youtube;
        public String instagram;
        public String line;
        public String website;
        public String memo;
        public boolean capacityLimitEnabled;
        public int capacityLimit;
        public int orangeThreshold;
        public int redThreshold;
        public int population;
        /** -1 no invoice, 0 paper, 1 electronic. */
        public int invoiceMode;
    }

    /** One of the seven opening-time rows, Monday first. */
    public static class OpenDay {
        public String dayOfWeek;
        public String openTimeDesc;
    }

    public static class Teacher {
        public String teacherId;
        public String name;
        public String imageUrl;
        public String memo;
        /** GroupTeacher and/or PrivateTeacher. */
        public List<String> types = new ArrayList<>();
        public List<String> storeIds = new ArrayList<>();
    }

    public static class Course {
        public String courseId;
        public String name;
        /** GroupCourse, PrivateCourse or TermCourse. */
        public String type;
        public String typeColor;
        public String imageUrl;
        public String memo;
        public String infoText;
        public String infoLink;
        public List<String> storeIds = new ArrayList<>();
        /** Points a seat costs on a points card. */
        public int points;
        /** Price of a seat paid online. */
        public int price;
        public int minutes;
        public int maxBookingCount;
    }

    /** A class held every week: the dated schedules are made from these for the days shown. */
    public static class Slot {
        public String templateId;
        public String courseId;
        public String teacherId;
        public String storeId;
        /** The days of the week it is held: 1 = Monday … 7 = Sunday. */
        public List<Integer> days = new ArrayList<>();
        public String startTime;
        public String classroom;
        public int seats;
        /** Seats already taken by members other than the seeded ones. */
        public int taken;
    }

    public static class Member {
        public String userId;
        public String phone;
        /** Plain in the file; kept encoded as the app sends it. Null for a member who has no app account yet. */
        public String password;
        public String name;
        public int sex = -1;
        public String birthday;
        public String email;
        public String city;
        public String address;
        public String contactName;
        public String contactPhone;
        public String avatarUrl;
        public String pushId;
        public boolean giftPopupRead;
        public List<MemberInfo.Partner> partners = new ArrayList<>();
        public List<Card> cards = new ArrayList<>();
        public List<Ticket> tickets = new ArrayList<>();
        public List<Record> records = new ArrayList<>();
        public List<Gift> gifts = new ArrayList<>();
        public List<PersonalNotification> notifications = new ArrayList<>();
    }

    /** A pass card: usage type 1 points, 2 count, 3 month (unlimited until it expires). */
    public static class Card {
        public String id;
        public int usageType;
        public String title;
        public int count;
        public String expiredDate;
        public String viewType;
        public String color;
        public String textColor;
        public String purchaseTime;
        public String purchaseWay;
        public String price;
        public String storeId;
        public String usageNote;
        /** Why the card can't be used now, shown on its mask over the balance; unset for a card in use. */
        public String description;
    }

    /** A term ticket for one course: status 1 active, -2 pending payment, -1 voided. */
    public static class Ticket {
        public String code;
        public String title;
        public String content;
        public String period;
        public String note;
        public String courseId;
        public String storeId;
        public String purchaseTime;
        public String price;
        public int status;
        public int quota;
        public int remaining;
        public int unpaidTotal;
        public String invalidDate;
        public String invalidReason;
    }

    /** One line of a card's or ticket's history: a positive amount adds, a negative one deducts. */
    public static class Record {
        public String id;
        public String cardId;
        public String date;
        public String time;
        public String name;
        public int amount;
        public String remark;
    }

    /** A gift given to the member; points, when set, go to the card {@code cardId} when it is taken. */
    public static class Gift {
        public String giftMemberId;
        public String title;
        public String description;
        public String endTime;
        public String cardId;
        public int points;
        public boolean taken;
    }
}
