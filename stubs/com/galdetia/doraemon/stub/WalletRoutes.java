/*
 * Serves the member's wallet and QR calls by registering handlers on the StubServer, each reading
 * or changing the shared StubState. The My page, pass-card and ticket replies are built straight
 * from the member's seed cards, tickets and records. History routes sort records newest first,
 * group them by month and by sign of the amount, and give each row the keys its detail route uses
 * to find that record again. An entry scan takes balance from the card, adds a record and opens a
 * visit that raises the store's population. A check-in also opens a visit, which blocks a later
 * entry to that store until an exit scan closes it and lowers the population, never below zero.
 */
package com.galdetia.doraemon.stub;

import com.galdetia.doraemon.data.request.CheckInRequest;
import com.galdetia.doraemon.data.request.EntryRequest;
import com.galdetia.doraemon.data.request.ExitRequest;
import com.galdetia.doraemon.data.response.course.CourseResponse;
import com.galdetia.doraemon.data.response.course.QRCodeTokenResponse;
import com.galdetia.doraemon.data.response.my.MyAccountInfoResponse;
import com.galdetia.doraemon.data.response.my.MyPasscardHistoryResponse;
import com.galdetia.doraemon.data.response.my.MyWalletInvalidResponse;
import com.galdetia.doraemon.data.response.my.PassCardInfoResponse;
import com.galdetia.doraemon.data.response.my.PasscardHistoryGroup;
import com.galdetia.doraemon.data.response.my.PasscardHistoryResponse;
import com.galdetia.doraemon.data.response.my.WalletHistoryGroup;
import com.galdetia.doraemon.data.response.my.card.CardInfo;
import com.galdetia.doraemon.data.response.my.passcard.PassCardItem;
import com.galdetia.doraemon.data.response.my.project.PasscardProjectResponse;
import com.galdetia.doraemon.data.response.my.project.TicketProjectResponse;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.galdetia.doraemon.stub.StubError.bad;

/**
 * Stand-in for the studio's backend: the member's wallet (the My page, pass cards, tickets, their histories
 * and details) and the QR calls (token, class check-in, store entry and exit), which record visits and move
 * the store's population. A pass card's id is sent as its {@code imageUrl}, as the app reads it.
 */
class WalletRoutes {

    static void register(StubServer server, StubState s) {
        server.get("member/account", r -> {
            Seed.Member member = r.memberOfUserId();
            MyAccountInfoResponse reply = new MyAccountInfoResponse();
            reply.setName(member.name);
            reply.setWelcome("Hello, " + (member.name == null || member.name.isEmpty() ? "member" : member.name) + "!");
            reply.setNotice(s.points(member) + " points on your cards");
            reply.setShowLink(s.seed.settings.hasECModule());
            reply.setLinkText("Shop passes online");
            reply.setLinkUrl(s.seed.settings.getEcURL());
            List<CardInfo> cards = new ArrayList<>();
            for (Seed.Card card : member.cards) {
                cards.add(cardInfo(s, member, card));
            }
            reply.setCards(cards);
            List<MyAccountInfoResponse.TicketInfo> tickets = new ArrayList<>();
            boolean voided = false;
            for (Seed.Ticket ticket : member.tickets) {
                if (ticket.status == -1) {
                    voided = true;
                    continue;
                }
                MyAccountInfoResponse.TicketInfo info = new MyAccountInfoResponse.TicketInfo();
                info.setCode(ticket.code);
                info.setTitle(ticket.title);
                info.setContent(ticket.remaining + " of " + ticket.quota + " sessions left");
                info.setPeriod(ticket.period);
                info.setNote(ticket.status == -2 ? "Payment pending: NT$ " + ticket.unpaidTotal : ticket.note);
                info.setStatus(ticket.status);
                info.setExpired(false);
                tickets.add(info);
            }
            if (voided) {
                MyAccountInfoResponse.TicketInfo info = new MyAccountInfoResponse.TicketInfo();
                info.setCode("");
                info.setTitle("Voided tickets");
                info.setStatus(-1);
                tickets.add(info);
            }
            reply.setTickets(tickets);
            return reply;
        });

        server.get("passcard/list", r -> {
            Seed.Member member = r.memberOfUserId();
            List<PassCardItem> items = new ArrayList<>();
            for (Seed.Card card : member.cards) {
                items.add(passCard(s, member, card));
            }
            PassCardInfoResponse reply = new PassCardInfoResponse();
            reply.setPassCards(items);
            return reply;
        });
        server.get("passcard/history", r -> history(s, r.memberOfUserId(), false));
        server.get("passcard/history/add", r -> passcardDetail(s, r, true));
        server.get("passcard/history/sub", r -> passcardDetail(s, r, false));
        server.get("passcard/project", r -> {
            Seed.Member member = r.memberOfUserId();
            String cardId = r.required("cardId");
            Seed.Card card = s.card(member, cardId);
            if (card == null) {
                throw bad("Pass card not found", "You have no pass card " + cardId + ".");
            }
            PasscardProjectResponse reply = new PasscardProjectResponse();
            boolean endingSoon = card.expiredDate != null && !s.expired(card.expiredDate)
                    && LocalDate.parse(card.expiredDate, StubState.DAY).isBefore(s.today().plusDays(30));
            reply.setStatus(endingSoon ? 1 : s.expired(card.expiredDate) ? -1 : 0);
            reply.setTipTitle(endingSoon ? "Ending soon" : "");
            reply.setTip(endingSoon ? card.title + " expires on " + card.expiredDate + "." : "");
            fillProject(s, reply, card.title, card.id, card.storeId, card.purchaseTime, card.purchaseWay, card.price,
                    card.purchaseTime == null ? "" : card.purchaseTime.substring(0, 10) + " - " + card.expiredDate);
            reply.setDuration(card.expiredDate == null ? "" : "Until " + card.expiredDate);
            return reply;
        });
        server.get("passcard/qr-token", r -> {
            Seed.Member member = r.memberOfUserId();
            String token = s.newToken().substring(0, 16);
            s.qrTokens.put(member.userId, token);
            QRCodeTokenResponse reply = new QRCodeTokenResponse();
            reply.setToken(token);
            return reply;
        });

        server.get("ticket/invalid", r -> {
            Seed.Member member = r.memberOfUserId();
            Map<String, List<MyWalletInvalidResponse.DataListBean>> byDate = new LinkedHashMap<>();
            for (Seed.Ticket ticket : member.tickets) {
                if (ticket.status != -1) {
                    continue;
                }
                MyWalletInvalidResponse.DataListBean bean = new MyWalletInvalidResponse.DataListBean();
                bean.setTitle(ticket.title);
                bean.setSubtitle(ticket.period);
                bean.setTag("Voided");
                bean.setEcTicketUrl(s.seed.settings.getEcURL());
                bean.setLines(List.of(ticket.content, "Reason: " + ticket.invalidReason, "Voided on " + ticket.invalidDate));
                byDate.computeIfAbsent(ticket.invalidDate, day -> new ArrayList<>()).add(bean);
            }
            List<MyWalletInvalidResponse> reply = new ArrayList<>();
            for (Map.Entry<String, List<MyWalletInvalidResponse.DataListBean>> day : byDate.entrySet()) {
                MyWalletInvalidResponse group = new MyWalletInvalidResponse();
                group.setDate(day.getKey());
                group.setDataList(day.getValue());
                reply.add(group);
            }
            return reply;
        });
        server.get("ticket/history", r -> history(s, r.memberOfUserId(), true));
        server.get("ticket/history/add", r -> ticketDetail(s, r, true));
        server.get("ticket/history/sub", r -> ticketDetail(s, r, false));
        server.get("ticket/project", r -> {
            Seed.Member member = r.memberOfUserId();
            String code = r.required("cardId");
            Seed.Ticket ticket = s.ticket(member, code);
            if (ticket == null) {
                throw bad("Ticket not found", "You have no ticket " + code + ".");
            }
            TicketProjectResponse reply = new TicketProjectResponse();
            reply.setStatus(ticket.status);
            reply.setTipTitle(ticket.status == -2 ? "Payment pending" : ticket.status == -1 ? "Voided" : "");
            reply.setTip(ticket.status == -2 ? "NT$ " + ticket.unpaidTotal + " is still to be paid."
                    : ticket.status == -1 ? ticket.invalidReason : "");
            fillProject(s, reply, ticket.title, ticket.code, ticket.storeId, ticket.purchaseTime, "Counter", ticket.price, ticket.period);
            reply.setDuration(ticket.period);
            reply.setUnpaidAmount(ticket.unpaidTotal);
            reply.setSettled(ticket.unpaidTotal == 0);
            reply.setQuota(String.valueOf(ticket.quota));
            reply.setTotalBookingCount(String.valueOf(ticket.quota - ticket.remaining));
            reply.setUnpaidTotal(ticket.unpaidTotal);
            reply.setCompensateNotice(ticket.status == -2 ? "Classes can be booked once the payment is settled." : "");
            reply.setTermId(ticket.code);
            reply.setPendingInfo(ticket.status == -2 ? "NT$ " + ticket.unpaidTotal + " unpaid" : "");
            reply.setCode(ticket.code);
            return reply;
        });

        server.post("qrcode/check-in", r -> checkIn(s, r));
        server.post("qrcode/entry", r -> entry(s, r));
        server.post("qrcode/exit", r -> {
            Seed.Member member = r.memberOfUserId();
            StubRequest.Body body = r.body(ExitRequest.class);
            Seed.Store store = storeOfCode(s, body.required("storeCode"));
            StubState.Visit visit = openVisit(s, member, store);
            if (visit == null) {
                throw bad("No entry recorded", "You have not entered " + store.name + ".");
            }
            visit.out = LocalDateTime.now().format(StubState.DAY_TIME);
            s.population.merge(store.storeId, -visit.count, (a, b) -> Math.max(0, a + b));
            return result(0, "Goodbye! See you soon at " + store.name + ".", "");
        });
    }

    private static PassCardItem passCard(StubState s, Seed.Member member, Seed.Card card) {
        PassCardItem item = new PassCardItem();
        item.setUsageType(card.usageType);
        item.setImageUrl(card.id);
        item.setTitle(card.title);
        item.setDeduction(deduction(card));
        item.setExpiredDate(card.expiredDate);
        item.setContentText(balance(card));
        item.setCount(card.count);
        item.setUsageNote(card.usageNote);
        item.setInfoText(s.expired(card.expiredDate) ? "Expired on " + card.expiredDate : "Valid until " + card.expiredDate);
        item.setReserved(reserved(s, member, card) + " booked");
        item.setDescription(card.description);
        item.setViewType(card.viewType);
        item.setTagTextColor(card.textColor);
        item.setLayoutBackgroundColor(card.color);
        item.setInfoTextColor(card.textColor);
        item.setTitleColor(card.textColor);
        item.setDeductionColor(card.textColor);
        item.setContentColor(card.textColor);
        return item;
    }

    private static CardInfo cardInfo(StubState s, Seed.Member member, Seed.Card card) {
        CardInfo info = new CardInfo();
        info.setUsageType(card.usageType);
        info.setImageUrl(card.id);
        info.setTitle(card.title);
        info.setDeduction(deduction(card));
        info.setDate(card.expiredDate);
        info.setContentText(balance(card));
        info.setCount(card.count);
        info.setUsageNote(card.usageNote);
        info.setInfoText(s.expired(card.expiredDate) ? "Expired on " + card.expiredDate : "Valid until " + card.expiredDate);
        info.setReserved(reserved(s, member, card) + " booked");
        info.setDescription(card.description);
        info.setTicketType(0);
        info.setViewType(card.viewType);
        info.setTagTextColor(card.textColor);
        info.setLayoutBackgroundColor(card.color);
        info.setInfoTextColor(card.textColor);
        info.setTitleColor(card.textColor);
        info.setDeductionColor(card.textColor);
        info.setContentColor(card.textColor);
        return info;
    }

    private static String deduction(Seed.Card card) {
        return card.usageType == 1 ? "Points" : card.usageType == 2 ? "Visits" : "Unlimited";
    }

    static String balance(Seed.Card card) {
        if (card.usageType == 3) {
            return "Until " + card.expiredDate;
        }
        return card.count + (card.usageType == 1 ? " point" : " visit") + (card.count == 1 ? "" : "s");
    }

    /** Seats of classes still to come that the card paid for. */
    private static int reserved(StubState s, Seed.Member member, Seed.Card card) {
        int seats = 0;
        for (StubState.Booking booking : s.bookingsOf(member, null)) {
            if (card.id.equals(booking.custPointId) && s.schedules.get(booking.scheduleId).start().isAfter(LocalDateTime.now())) {
                seats += booking.count();
            }
        }
        return seats;
    }

    private static void fillProject(StubState s, PasscardProjectResponse reply, String name, String number, String storeId,
                                    String purchaseTime, String purchaseWay, String price, String period) {
        reply.setProjectName(name);
        reply.setCardNo(number);
        Seed.Store store = storeId == null ? null : s.stores.get(storeId);
        reply.setStoreName(store == null ? "" : store.name);
        reply.setPurchaseTime(purchaseTime);
        reply.setPurchaseWay(purchaseWay);
        reply.setPrice(price);
        reply.setPeriod(period);
        reply.setNextPayTime("");
        reply.setFailPeriod("");
        reply.setCodeVisible(true);
    }

    /** The title of the card or ticket a record belongs to, or null when it is of the other kind. */
    private static String owner(StubState s, Seed.Member member, Seed.Record record, boolean tickets) {
        if (tickets) {
            Seed.Ticket ticket = s.ticket(member, record.cardId);
            return ticket == null ? null : ticket.title;
        }
        Seed.Card card = s.card(member, record.cardId);
        return card == null ? null : card.title;
    }

    /** The history of the member's pass cards (or tickets): additions and deductions grouped by month, newest first. */
    private static MyPasscardHistoryResponse history(StubState s, Seed.Member member, boolean tickets) {
        Map<String, List<PasscardHistoryGroup.PasscardHistoryItem>> increase = new LinkedHashMap<>();
        Map<String, List<PasscardHistoryGroup.PasscardHistoryItem>> decrease = new LinkedHashMap<>();
        List<Seed.Record> records = new ArrayList<>(member.records);
        records.sort((a, b) -> (b.date + b.time).compareTo(a.date + a.time));
        for (Seed.Record record : records) {
            String title = owner(s, member, record, tickets);
            if (title == null) {
                continue;
            }
            PasscardHistoryGroup.PasscardHistoryItem item = new PasscardHistoryGroup.PasscardHistoryItem();
            item.setId(record.id);
            item.setDate(record.date);
            String row = title + " · " + record.name + " " + (record.amount > 0 ? "+" : "") + record.amount;
            item.setName(row);
            item.setContent(row);
            // extra and footer are the keys of the row's detail request, as id and date are
            item.setExtra(record.id);
            item.setFooter(record.date);
            (record.amount > 0 ? increase : decrease).computeIfAbsent(record.date.substring(0, 7), month -> new ArrayList<>()).add(item);
        }
        MyPasscardHistoryResponse reply = new MyPasscardHistoryResponse();
        reply.setSuccess(true);
        reply.setIncreaseGroups(groups(increase));
        reply.setDecreaseGroups(groups(decrease));
        return reply;
    }

    private static List<PasscardHistoryGroup> groups(Map<String, List<PasscardHistoryGroup.PasscardHistoryItem>> byMonth) {
        List<PasscardHistoryGroup> groups = new ArrayList<>();
        for (Map.Entry<String, List<PasscardHistoryGroup.PasscardHistoryItem>> month : byMonth.entrySet()) {
            PasscardHistoryGroup group = new PasscardHistoryGroup();
            group.setTitle(month.getKey());
            group.setItems(month.getValue());
            groups.add(group);
        }
        return groups;
    }

    /**
     * The records a history row stands for: the row's record and the other records of the same card and day
     * in the same direction. The row is found by record id, or by the card/ticket id and the day or record id.
     */
    private static List<Seed.Record> rowRecords(StubState s, Seed.Member member, boolean tickets, boolean increase,
                                                String first, String second) {
        Seed.Record row = null;
        for (Seed.Record record : member.records) {
            boolean direction = record.amount > 0 == increase;
            if (direction && owner(s, member, record, tickets) != null
                    && (record.id.equals(first) || (record.cardId.equals(first)
                    && (second == null || record.id.equals(second) || record.date.equals(second))))) {
                row = record;
                break;
            }
        }
        if (row == null) {
            throw bad("Record not found", "There is no such history record.");
        }
        List<Seed.Record> list = new ArrayList<>();
        for (Seed.Record record : member.records) {
            if (record.cardId.equals(row.cardId) && record.date.equals(row.date) && record.amount > 0 == increase) {
                list.add(record);
            }
        }
        return list;
    }

    private static List<PasscardHistoryResponse> passcardDetail(StubState s, StubRequest r, boolean increase) {
        Seed.Member member = r.memberOfUserId();
        List<Seed.Record> records = rowRecords(s, member, false, increase, r.required("id"), r.optional("date"));
        PasscardHistoryResponse group = new PasscardHistoryResponse();
        group.setTitle(s.card(member, records.get(0).cardId).title + " · " + records.get(0).date);
        List<PasscardHistoryResponse.PasscardHistoryItem> items = new ArrayList<>();
        for (Seed.Record record : records) {
            PasscardHistoryResponse.PasscardHistoryItem item = new PasscardHistoryResponse.PasscardHistoryItem();
            item.setTime(record.date + " " + record.time);
            item.setName(record.name);
            item.setAmount((record.amount > 0 ? "+" : "") + record.amount);
            item.setRemark(record.remark);
            items.add(item);
        }
        group.setItems(items);
        List<PasscardHistoryResponse> reply = new ArrayList<>();
        reply.add(group);
        return reply;
    }

    private static List<WalletHistoryGroup> ticketDetail(StubState s, StubRequest r, boolean increase) {
        Seed.Member member = r.memberOfUserId();
        List<Seed.Record> records = rowRecords(s, member, true, increase, r.required("ticketId"), r.optional("recordId"));
        WalletHistoryGroup group = new WalletHistoryGroup();
        group.setHeader(s.ticket(member, records.get(0).cardId).title + " · " + records.get(0).date);
        List<WalletHistoryGroup.Item> items = new ArrayList<>();
        for (Seed.Record record : records) {
            WalletHistoryGroup.Item item = new WalletHistoryGroup.Item();
            item.setName(record.name);
            item.setTime(record.date + " " + record.time);
            item.setCount((record.amount > 0 ? "+" : "") + record.amount);
            items.add(item);
        }
        group.setItems(items);
        List<WalletHistoryGroup> reply = new ArrayList<>();
        reply.add(group);
        return reply;
    }

    private static Seed.Store storeOfCode(StubState s, String code) {
        Seed.Store store = s.storeByCode(code);
        if (store == null) {
            throw bad("Wrong QR code", "This is not the code of one of our stores.");
        }
        return store;
    }

    private static StubState.Visit openVisit(StubState s, Seed.Member member, Seed.Store store) {
        for (StubState.Visit visit : s.visits) {
            if (visit.userId.equals(member.userId) && visit.storeId.equals(store.storeId) && visit.out == null) {
                return visit;
            }
        }
        return null;
    }

    private static void addVisit(StubState s, Seed.Member member, Seed.Store store, String cardId, String scheduleId, int count) {
        StubState.Visit visit = new StubState.Visit();
        visit.id = s.nextId("V");
        visit.userId = member.userId;
        visit.storeId = store.storeId;
        visit.cardId = cardId;
        visit.scheduleId = scheduleId;
        visit.count = count;
        visit.in = LocalDateTime.now().format(StubState.DAY_TIME);
        s.visits.add(visit);
        s.population.merge(store.storeId, count, Integer::sum);
    }

    private static CourseResponse result(int type, String title, String content) {
        CourseResponse.ResultBean result = new CourseResponse.ResultBean();
        result.setType(type);
        result.setTitle(title);
        result.setContent(content);
        CourseResponse reply = new CourseResponse();
        reply.setResult(result);
        return reply;
    }

    /**
     * Checks in the member's bookings of a class with the class's store QR code (its store code, alone or after
     * a prefix such as {@code checkin_}); open from {@code checkInOpensMinutes} of the data file before the start
     * to the end.
     */
    private static CourseResponse checkIn(StubState s, StubRequest r) {
        Seed.Member member = r.member();
        StubRequest.Body body = r.body(CheckInRequest.class);
        StubState.Schedule schedule = s.schedule(body.required("scheduleId"));
        String qrCode = body.required("qrCode");
        if (!qrCode.equals(schedule.store.code) && !qrCode.endsWith("_" + schedule.store.code)) {
            throw bad("Wrong QR code", "Scan the check-in code of " + schedule.store.name + ".");
        }
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(schedule.start().minusMinutes(s.seed.checkInOpensMinutes)) || now.isAfter(schedule.end())) {
            throw bad("Check-in not open", "Check-in for " + schedule.course.name + " opens " + s.seed.checkInOpensMinutes + " minutes before "
                    + schedule.date.format(StubState.DAY) + " " + schedule.startTime() + " and closes at its end.");
        }
        List<String> bookingIds = body.strings("bookingIds");
        List<StubState.Booking> toCheck = new ArrayList<>();
        for (StubState.Booking booking : s.bookingsOf(member, schedule.id)) {
            if (!booking.checkedIn && (bookingIds == null || bookingIds.contains(booking.id))) {
                toCheck.add(booking);
            }
        }
        if (toCheck.isEmpty()) {
            throw bad("Nothing to check in", "You have no booking of this class that is not checked in.");
        }
        int seats = 0;
        for (StubState.Booking booking : toCheck) {
            booking.checkedIn = true;
            seats += booking.count();
        }
        addVisit(s, member, schedule.store, null, schedule.id, seats);
        return result(1, "Checked in", schedule.course.name + " at " + schedule.startTime() + ", " + seats
                + (seats == 1 ? " seat" : " seats") + ". Enjoy the class!");
    }

    /**
     * Lets the member into the store of the entry code with a pass card: takes one visit or point per person
     * (none for a month card) and counts them in the store's population.
     */
    private static CourseResponse entry(StubState s, StubRequest r) {
        Seed.Member member = r.memberOfUserId();
        StubRequest.Body body = r.body(EntryRequest.class);
        Seed.Store store = storeOfCode(s, body.required("storeCode"));
        String cardId = body.required("passcardId");
        int count = Math.max(1, body.num("count", 1));
        Seed.Card card = s.card(member, cardId);
        if (card == null) {
            throw bad("Pass card not found", "You have no pass card " + cardId + ".");
        }
        if (s.expired(card.expiredDate)) {
            throw bad("Pass card expired", card.title + " expired on " + card.expiredDate + ".");
        }
        StubState.Visit open = openVisit(s, member, store);
        if (open != null) {
            throw bad("Already inside", "You entered " + store.name + " at " + open.in + ". Scan the exit code when you leave.");
        }
        int population = s.population.get(store.storeId);
        if (store.capacityLimitEnabled && population + count > store.capacityLimit) {
            throw bad("Store full", store.name + " has reached its limit of " + store.capacityLimit + " people. Please come back later.");
        }
        if (card.usageType != 3) {
            if (card.count < count) {
                throw bad("Not enough balance", card.title + " has " + balance(card) + " left.");
            }
            card.count -= count;
        }
        s.addRecord(member, card.id, "Entry: " + store.name, card.usageType == 3 ? 0 : -count, count + (count == 1 ? " person" : " people"));
        addVisit(s, member, store, card.id, null, count);
        return result(1, "Welcome to " + store.name, count + (count == 1 ? " entry" : " entries") + " with " + card.title
                + "; " + balance(card) + " left.");
    }
}
