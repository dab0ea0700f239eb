package com.galdetia.doraemon.stub;

import com.galdetia.doraemon.data.ResponseBase;
import com.galdetia.doraemon.data.request.ChangePasswordRequest;
import com.galdetia.doraemon.data.request.ForgetPasswordCheckRequest;
import com.galdetia.doraemon.data.request.ForgetPasswordPasswdRequest;
import com.galdetia.doraemon.data.request.ForgetPasswordPhoneRequest;
import com.galdetia.doraemon.data.request.LoginRequest;
import com.galdetia.doraemon.data.request.RegisterCheckRequest;
import com.galdetia.doraemon.data.request.RegisterPasswordRequest;
import com.galdetia.doraemon.data.request.RegisterPhoneRequest;
import com.galdetia.doraemon.data.request.RegisterRequest;
import com.galdetia.doraemon.data.request.StaffIdRequest;
import com.galdetia.doraemon.data.request.UserPnIdRequest;
import com.galdetia.doraemon.data.request.VerifyCheckRequest;
import com.galdetia.doraemon.data.request.VerifyPasswordRequest;
import com.galdetia.doraemon.data.request.VerifyPhoneRequest;
import com.galdetia.doraemon.data.response.FormFieldsResponse;
import com.galdetia.doraemon.data.response.cover.CoverRemindResponse;
import com.galdetia.doraemon.data.response.login.LoginResponse;
import com.galdetia.doraemon.data.response.my.ChangePasswordResponse;
import com.galdetia.doraemon.data.response.my.MemberInfo;
import com.galdetia.doraemon.data.response.my.SetMemberInfoResponse;
import com.galdetia.doraemon.data.response.password.ForgetPasswordCheckResponse;
import com.galdetia.doraemon.data.response.password.ForgetPasswordPasswdResponse;
import com.galdetia.doraemon.data.response.password.ForgetPasswordPhoneResponse;
import com.galdetia.doraemon.data.response.register.CheckResponse;
import com.galdetia.doraemon.data.response.register.PasswordResponse;
import com.galdetia.doraemon.data.response.register.PhoneResponse;
import com.galdetia.doraemon.data.response.staff.StaffIdResponse;
import com.galdetia.doraemon.data.response.verify.VerifyCheckResponse;
import com.galdetia.doraemon.data.response.verify.VerifyPasswordResponse;
import com.galdetia.doraemon.data.response.verify.VerifyPhoneResponse;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import static com.galdetia.doraemon.stub.StubError.bad;
import static com.galdetia.doraemon.stub.StubError.button;

/**
 * Stand-in for the studio's backend: login, registration, member verification, forgotten and changed
 * passwords, the staff check and the member's profile. The account is the phone; passwords are compared as
 * the app sends them (encoded by {@code PasswordEncoder}).
 */
class AccountRoutes {

    static void register(StubServer server, StubState s) {
        server.post("member/login", r -> login(s, r));

        server.post("register/phone", r -> {
            String phone = phone(r.body(RegisterPhoneRequest.class).required("phone"));
            Seed.Member member = s.memberByPhone(phone);
            if (member != null && member.password != null) {
                throw bad("Already registered", "The phone " + phone + " already has an account. Log in, or use Forgot password.");
            }
            if (member != null) {
                throw bad("Already a member", "The phone " + phone + " belongs to a member of the studio. Verify your membership to set a password.",
                        button("Verify membership", "GOTO", "BACK_VERIFY"), button("Cancel", "DISMISS", null));
            }
            s.sendCode("register", phone);
            PhoneResponse reply = new PhoneResponse();
            reply.setMessage("A verification code was sent to " + phone + ".");
            reply.setResult("OK");
            return reply;
        });
        server.post("register/check", r -> {
            StubRequest.Body body = r.body(RegisterCheckRequest.class);
            s.checkCode("register", body.required("phone"), body.required("code"));
            return new CheckResponse();
        });
        server.post("register/password", r -> {
            StubRequest.Body body = r.body(RegisterPasswordRequest.class);
            String phone = body.required("phone");
            String password = body.required("password");
            s.useCode("register", phone, body.required("code"));
            if (s.memberByPhone(phone) != null) {
                throw bad("Already registered", "The phone " + phone + " already has an account.");
            }
            Seed.Member member = new Seed.Member();
            do {
                member.userId = s.nextId("U");
            } while (s.memberById(member.userId) != null);
            member.phone = phone;
            member.password = password;
            member.name = "";
            s.members.add(member);
            return new PasswordResponse();
        });

        server.post("verify/phone", r -> {
            String phone = phone(r.body(VerifyPhoneRequest.class).required("phone"));
            Seed.Member member = s.memberByPhone(phone);
            if (member == null) {
                throw bad("Not a member yet", "No member of the studio has the phone " + phone + ". Register a new account instead.",
                        button("Register", "GOTO", "BACK_REGISTER"), button("Cancel", "DISMISS", null));
            }
            if (member.password != null) {
                throw bad("Already verified", "The phone " + phone + " already has an account. Log in, or use Forgot password.");
            }
            s.sendCode("verify", phone);
            VerifyPhoneResponse reply = new VerifyPhoneResponse();
            reply.setMessage("A verification code was sent to " + phone + ".");
            reply.setResult("OK");
            return reply;
        });
        server.post("verify/check", r -> {
            StubRequest.Body body = r.body(VerifyCheckRequest.class);
            s.checkCode("verify", body.required("phone"), body.required("code"));
            return new VerifyCheckResponse();
        });
        server.post("verify/password", r -> {
            StubRequest.Body body = r.body(VerifyPasswordRequest.class);
            String phone = body.required("phone");
            String password = body.required("password");
            s.useCode("verify", phone, body.required("code"));
            s.memberByPhone(phone).password = password;
            return new VerifyPasswordResponse();
        });

        server.post("password/forget/phone", r -> {
            String phone = phone(r.body(ForgetPasswordPhoneRequest.class).required("phone"));
            Seed.Member member = s.memberByPhone(phone);
            if (member == null || member.password == null) {
                throw bad("Account not found", "No account has the phone " + phone + ". Call the studio if you need help.",
                        button("Call the studio", "CALL", null), button("Cancel", "DISMISS", null));
            }
            s.sendCode("forget", phone);
            ForgetPasswordPhoneResponse reply = new ForgetPasswordPhoneResponse();
            reply.setSessionId(s.newToken());
            reply.setMessage("A verification code was sent to " + phone + ".");
            return reply;
        });
        server.post("password/forget/check", r -> {
            StubRequest.Body body = r.body(ForgetPasswordCheckRequest.class);
            s.checkCode("forget", body.required("phone"), body.required("code"));
            return new ForgetPasswordCheckResponse();
        });
        server.post("password/forget/password", r -> {
            StubRequest.Body body = r.body(ForgetPasswordPasswdRequest.class);
            String phone = body.required("phone");
            String password = body.required("password");
            s.useCode("forget", phone, body.required("code"));
            Seed.Member member = s.memberByPhone(phone);
            member.password = password;
            s.failedLogins.remove(member.userId);
            return new ForgetPasswordPasswdResponse();
        });
        server.post("password/change", r -> {
            Seed.Member member = r.member();
            StubRequest.Body body = r.body(ChangePasswordRequest.class);
            String oldPassword = body.required("oldPassword");
            String newPassword = body.required("newPassword");
            if (!oldPassword.equals(member.password)) {
                throw bad("Wrong password", "The current password is not correct.");
            }
            if (newPassword.equals(oldPassword)) {
                throw bad("Same password", "The new password must differ from the current one.");
            }
            member.password = newPassword;
            return new ChangePasswordResponse();
        });

        server.post("staff/check", r -> {
            String staffId = r.body(StaffIdRequest.class).str("staffId");
            StaffIdResponse reply = new StaffIdResponse();
            if (staffId != null && s.seed.staffIds.contains(staffId)) {
                reply.setCode(0);
            } else {
                reply.setCode(1);
                StaffIdResponse.ErrorBean error = new StaffIdResponse.ErrorBean();
                error.setMessage("Unknown staff id " + staffId);
                reply.setError(error);
            }
            return reply;
        });

        server.get("member/info", r -> memberInfo(r.memberOfUserId()));
        server.post("member/info", r -> {
            Seed.Member member = r.memberOfUserId();
            StubRequest.Body body = r.body(RegisterRequest.class);
            validate(s, body);
            member.name = body.str("name");
            member.sex = body.num("sex", -1);
            member.birthday = body.str("birthday");
            member.email = body.str("email");
            member.city = body.str("city");
            member.address = body.str("address");
            member.contactName = body.str("contactName");
            member.contactPhone = body.str("contactPhone");
            return new SetMemberInfoResponse();
        });
        server.post("member/info/check", r -> {
            validate(s, r.body(RegisterRequest.class));
            return StubError.response(0, "The details are valid", "", new ArrayList<>());
        });
        server.get("member/info/constraints", r -> s.seed.constraints);
        server.post("member/push-id", r -> {
            String pnId = r.body(UserPnIdRequest.class).str("pnId");
            Seed.Member member = r.memberOrNull();
            ResponseBase reply = new ResponseBase();
            if (member != null) {
                member.pushId = pnId;
                reply.setMessage("Push id saved");
            } else {
                reply.setMessage("No member logged in: push id not kept");
            }
            return reply;
        });
        server.get("member/cover-remind", r -> {
            Seed.Member member = r.memberOfUserId();
            CoverRemindResponse reply = new CoverRemindResponse();
            reply.setReason("PLAN");
            for (Seed.Ticket ticket : member.tickets) {
                if (ticket.status == -2 && ticket.unpaidTotal > 0) {
                    reply.setRemindEnabled(true);
                    reply.setShouldGoToMyPage(true);
                    reply.setTerm(true);
                    reply.setProgram(ticket.code);
                    break;
                }
            }
            return reply;
        });
    }

    private static LoginResponse login(StubState s, StubRequest r) {
        StubRequest.Body body = r.body(LoginRequest.class);
        String account = body.required("account");
        String password = body.required("password");
        Seed.Member member = s.memberByPhone(account);
        if (member == null) {
            throw bad("Account not found", "No account has the phone " + account + ". Register first.");
        }
        if (member.password == null) {
            throw bad("Membership not verified", "This phone belongs to a member who has no app password yet. Verify your membership to set one.");
        }
        if (!member.password.equals(password)) {
            int failed = s.failedLogins.merge(member.userId, 1, Integer::sum);
            throw bad("Wrong password", "The password does not match the account (" + failed + " failed attempts).");
        }
        Integer failed = s.failedLogins.remove(member.userId);
        String sessionId = s.newToken();
        s.sessions.put(sessionId, member.userId);
        LoginResponse reply = new LoginResponse();
        reply.setUserId(member.userId);
        reply.setSessionId(sessionId);
        reply.setRetryCount(failed == null ? 0 : failed);
        reply.setOfflineMode(false);
        return reply;
    }

    static MemberInfo memberInfo(Seed.Member member) {
        MemberInfo info = new MemberInfo();
        if (member.avatarUrl != null) {
            MemberInfo.ImageBean image = new MemberInfo.ImageBean();
            image.setUrl(member.avatarUrl);
            info.setImage(image);
        }
        info.setName(member.name);
        info.setSex(member.sex);
        info.setBirthday(member.birthday);
        info.setEmail(member.email);
        info.setCity(member.city);
        info.setAddress(member.address);
        info.setContactName(member.contactName);
        info.setContactPhone(member.contactPhone);
        info.setPartners(new ArrayList<>(member.partners));
        return info;
    }

    private static String phone(String phone) {
        if (!phone.matches("\\+?[0-9]{8,15}")) {
            throw bad("Invalid phone number", "\"" + phone + "\" is not a phone number: use 8 to 15 digits.");
        }
        return phone;
    }

    /**
     * Checks member details against the constraints: required fields filled, and birthday, email and
     * contact phone well formed.
     */
    private static void validate(StubState s, StubRequest.Body body) {
        FormFieldsResponse rule = s.seed.constraints;
        List<String> problems = new ArrayList<>();
        required(problems, rule.isNameEnabled() && rule.isNameRequired(), body.str("name"), "Name");
        if (rule.isGenderEnabled() && rule.isSexRequired() && body.num("sex", -1) < 0) {
            problems.add("Gender is required.");
        }
        required(problems, rule.isBirthdayEnabled() && rule.isBirthdayRequired(), body.str("birthday"), "Birthday");
        required(problems, rule.isEmailEnabled() && rule.isEmailRequired(), body.str("email"), "Email");
        required(problems, rule.isAddressEnabled() && rule.isAddressRequired(), body.str("address"), "Address");
        required(problems, rule.isContactNameEnabled() && rule.isContactNameRequired(), body.str("contactName"), "Emergency contact");
        required(problems, rule.isContactPhoneEnabled() && rule.isContactPhoneRequired(), body.str("contactPhone"), "Emergency contact phone");
        String birthday = body.str("birthday");
        if (birthday != null && !birthday.isEmpty()) {
            try {
                if (LocalDate.parse(birthday, StubState.DAY).isAfter(LocalDate.now())) {
                    problems.add("Birthday cannot be in the future.");
                }
            } catch (DateTimeParseException e) {
                problems.add("Birthday must be a date such as 1990-04-12.");
            }
        }
        String email = body.str("email");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            problems.add("Email is not an email address.");
        }
        String contactPhone = body.str("contactPhone");
        if (contactPhone != null && !contactPhone.isEmpty() && !contactPhone.matches("\\+?[0-9]{8,15}")) {
            problems.add("Emergency contact phone must have 8 to 15 digits.");
        }
        if (!problems.isEmpty()) {
            throw bad("Please check your details", String.join("\n", problems));
        }
    }

    private static void required(List<String> problems, boolean required, String value, String label) {
        if (required && (value == null || value.trim().isEmpty())) {
            problems.add(label + " is required.");
        }
    }
}
