package com.galdetia.doraemon.member.edit;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks of what the member types into the profile, registration and payment forms.
 * <p>
 * validate and matches (the same check under two names) tell whether a text fits a rule. For
 * OVER_32Bytes, SPACE and SYMBOL a fit means the text breaks the field's rule (it is too long,
 * has whitespace, has a symbol); for BIRTHDAY, EMAIL and PHONE a fit means the text is well
 * formed. An empty text fits none of the first three and passes the last three, because the
 * forms check empty fields on their own.
 * <p>
 * OVER_32Bytes counts bytes as Big5 does, two a Chinese character and one a Latin letter, so a
 * field of 32 bytes takes the 16 characters its hint names.
 * <p>
 * The static checks and patterns serve the payment form; the invoice patterns are the formats
 * of Taiwan's e-invoice codes.
 */
public class InputValidator {

    public enum PasswordRule {
        OVER_32Bytes, BIRTHDAY, SPACE, EMAIL, PHONE, SYMBOL
    }

    public static final Pattern EMAIL_PATTERN = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    /** A mobile number: 09 and eight more digits. */
    public static final Pattern PHONE_PATTERN = Pattern.compile("09\\d{8}");
    /** A company's uniform number: eight digits. */
    public static final Pattern UNIFORM_NUMBER_PATTERN = Pattern.compile("\\d{8}");
    /** A mobile barcode carrier: "/" and seven of 0-9, A-Z, ".", "-", "+". */
    public static final Pattern VEHICLE_CARRIER_PATTERN = Pattern.compile("/[0-9A-Z.+-]{7}");
    /** A donation (love) code: three to seven digits. */
    public static final Pattern DONATION_CODE_PATTERN = Pattern.compile("\\d{3,7}");
    /** A citizen digital certificate carrier: two capital letters and fourteen digits. */
    public static final Pattern CERTIFICATE_PATTERN = Pattern.compile("[A-Z]{2}\\d{14}");

    /**
     * Strictly more than 32 fits: 16 Chinese characters (32 bytes) do not, 17 (34 bytes) do, as do
     * 33 Latin letters.
     */
    private static final int MAX_BYTES = 32;
    private static final Charset BIG5 = Charset.forName("Big5");
    private static final Pattern SPACE_PATTERN = Pattern.compile("\\s");
    /** Anything but letters, digits, combining marks and whitespace. */
    private static final Pattern SYMBOL_PATTERN = Pattern.compile("[^\\p{L}\\p{N}\\p{M}\\s]");
    /**
     * Checks the shape only; the separators may be - or / even mixed, so 2000/01-02 passes here
     * and isPastDate judges the date.
     */
    private static final Pattern BIRTHDAY_PATTERN = Pattern.compile("\\d{4}[-/]\\d{2}[-/]\\d{2}");

    /**
     * text must not be null: getBytes and matcher both throw on it. SPACE and SYMBOL use find, so
     * one offending character anywhere fits.
     */
    public boolean validate(String text, PasswordRule rule) {
        switch (rule) {
            case OVER_32Bytes:
                return text.getBytes(BIG5).length > MAX_BYTES;
            case SPACE:
                return SPACE_PATTERN.matcher(text).find();
            case SYMBOL:
                return SYMBOL_PATTERN.matcher(text).find();
            case BIRTHDAY:
                return text.isEmpty() || isPastDate(text);
            case EMAIL:
                return text.isEmpty() || EMAIL_PATTERN.matcher(text).matches();
            case PHONE:
                // Exactly ten digits: 0912345678 fits; a dash, a space or a +886 prefix does not.
                return text.isEmpty() || PHONE_PATTERN.matcher(text).matches();
            // Every rule has a case; a rule added to the enum without one fits nothing.
            default:
                return false;
        }
    }

    public boolean matches(String text, PasswordRule rule) {
        return validate(text, rule);
    }

    /**
     * A payer name must have no whitespace or symbols and fit in 32 bytes.
     */
    public static boolean isInvalidName(String text) {
        // true means the name is refused; any one of the three checks is enough.
        InputValidator validator = new InputValidator();
        return validator.validate(text, PasswordRule.SPACE)
                || validator.validate(text, PasswordRule.SYMBOL)
                || validator.validate(text, PasswordRule.OVER_32Bytes);
    }

    /**
     * Whitespace is not allowed in a phone number; the format is PHONE_PATTERN's to check.
     */
    public static boolean isInvalidPhone(String text) {
        // true means refused; an empty number passes, as it has no whitespace.
        return new InputValidator().validate(text, PasswordRule.SPACE);
    }

    /**
     * Whitespace is not allowed in an e-mail address; the format is EMAIL_PATTERN's to check.
     */
    public static boolean isInvalidEmail(String text) {
        return new InputValidator().validate(text, PasswordRule.SPACE);
    }

    /**
     * A real calendar date that is not in the future, in yyyy-MM-dd (the birthday picker's format)
     * or yyyy/MM/dd (which the profile screen turns into dashes before saving).
     */
    private boolean isPastDate(String text) {
        if (!BIRTHDAY_PATTERN.matcher(text).matches()) {
            return false;
        }
        // Made per call, as SimpleDateFormat is not thread-safe; Locale.US keeps digit parsing the
        // same on every device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing refuses dates that do not exist, such as 2023-02-30, instead of rolling
        // them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(text.replace('/', '-'));
            // The date parses to midnight in the device's time zone, so today counts as past and
            // tomorrow does not.
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
