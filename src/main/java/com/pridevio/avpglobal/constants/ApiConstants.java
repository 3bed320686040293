/*
 * Relative script names of the server's endpoints, kept in one place so every caller posts to the
 * same name. Each is a compile-time constant string, so Java copies its value into the classes
 * that use it, and changing one means rebuilding those classes too.
 */
package com.pridevio.avpglobal.constants;

/**
 * Names of the school server's calls, each appended to the string resource Link.
 */
public class ApiConstants {
    public static final String PARENT_LOGIN = "parent-login.php";
    public static final String CHANGE_PASSWORD = "change-password.php";
    public static final String STUDENT_DETAILS = "get-student-details.php";
    public static final String SCHOOL_DETAILS = "get-school-details.php";
    public static final String TRANSPORT_STATUS = "get-transport-status.php";
    public static final String NOTIFICATION_STATUS = "update-notification-status.php";
    public static final String PENDING_SYNC = "sync-notification-status.php";
    public static final String FEE_PAYMENT = "save-fee-payment.php";
    public static final String HOMEWORK = "get-homework.php";
    public static final String TIMETABLE = "get-timetable.php";
    public static final String EVENTS_HOLIDAYS = "get-events-holidays.php";
    public static final String EVENT_DETAILS = "get-event-details.php";
    public static final String HOLIDAY_DETAILS = "get-holiday-details.php";
}
