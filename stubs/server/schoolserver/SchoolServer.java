/*
 * Stand-in for the school's server, which can't be had here: every call of ../shared/API.md, served
 * on localhost:8089 (the app's string resource Link) from stubs/school.json and stubs/uploads/.
 * It answers from that data and the request alone, keeps what a call changes (a new password, a paid
 * fee, a read notification, an app version) while it runs, and says no where the data says no.
 * Tests and the README's start example run it in-process, on the JDK's com.sun.net.httpserver.
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class SchoolServer {

    static final Path DIR = Paths.get("stubs");
    static final int PORT = 8089;
    final String base = "http://localhost:" + PORT + "/";
    public final JSONObject data;
    final JSONObject school;
    final HttpServer server;

    public static SchoolServer start() throws IOException, JSONException {
        return new SchoolServer();
    }

    SchoolServer() throws IOException, JSONException {
        data = new JSONObject(Files.readString(DIR.resolve("school.json")));
        school = data.getJSONObject("school");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(1);
        int code = 200;
        String type = "application/json";
        byte[] body;
        try {
            if (call.startsWith("uploads/")) {
                Path file = DIR.resolve(call).normalize();
                type = "application/octet-stream";
                body = file.startsWith(DIR.resolve("uploads")) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            } else if (call.endsWith("-graph.php")) {
                type = "text/html";
                body = graph(call.replace("get-", "").replace("-graph.php", ""), query(exchange.getRequestURI().getRawQuery()))
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject answer = answer(call, request);
                body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            code = 400;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            code = 404;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JSONObject answer(String call, JSONObject request) throws JSONException {
        if (!school.getString("school_id").equals(request.optString("school_id", request.optString("schoolId")))) {
            return status(message("unknown_school"));
        }
        JSONObject student;
        switch (call) {
            case "parent-login.php":
                // every student whom the registration id and password sign in: siblings may share them
                JSONArray signedIn = new JSONArray(), all = students();
                for (int i = 0; i < all.length(); i++) {
                    student = all.getJSONObject(i);
                    if (!student.getString("reg_id").equals(request.getString("reg_id"))
                            || !student.getString("password").equals(request.getString("password"))) {
                        continue;
                    }
                    student.put("gcm_id", request.getString("gcm_id"));
                    JSONObject details = new JSONObject().put("school_id", school.getString("school_id"));
                    for (String key : new String[]{"first_name", "class_id", "user_type", "class_type", "student_id", "image"}) {
                        details.put(key, student.getString(key));
                    }
                    signedIn.put(details);
                }
                return signedIn.length() == 0 ? status(message("login_failed")) : status("success").put("student_details", signedIn);
            case "change-password.php":
                student = signIn(request.getString("reg_id"), request.getString("password"));
                if (student == null) {
                    return status(message("login_failed"));
                }
                student.put("password", request.getString("new_password"));
                return status("success");
            case "get-student-details.php":
                student = find(students(), "student_id", request.getString("student_id"));
                if (student == null) {
                    return status("9").put("message", message("unknown_student"));
                }
                return status("success").put("student_details", new JSONObject()
                        .put("first_name", student.getString("first_name"))
                        .put("image_url", base + "uploads/schools/")
                        .put("image", student.getString("image")));
            case "get-school-menu.php":
                JSONArray modules = new JSONArray();
                for (int i = 0; i < school.getJSONArray("modules").length(); i++) {
                    modules.put(new JSONObject().put("module_id", school.getJSONArray("modules").getInt(i)));
                }
                return status("success").put("modules", modules);
            case "update-app-version.php":
                student = find(students(), "student_id", request.getString("student_id"));
                if (student == null) {
                    return status(message("unknown_id"));
                }
                student.put("app_version", request.getString("app_version"));
                return status("success");
            case "get-school-details.php":
                JSONArray images = new JSONArray();
                for (int i = 0; i < school.getJSONArray("default_images").length(); i++) {
                    images.put(base + school.getJSONArray("default_images").getString(i));
                }
                return status("1").put("image_url", base + "uploads/banners/").put("images", images)
                        .put("schoolDetails", new JSONObject()
                                .put("banner_images", school.opt("banner_images"))
                                .put("app_version", school.getString("app_version")));
            case "get-transport-status.php":
                student = find(students(), "student_id", request.getString("studentId"));
                return student == null ? status(message("unknown_id")) : student.getJSONObject("transport");
            case "update-notification-status.php":
            case "sync-notification-status.php":
                JSONObject notification = find(data.getJSONArray("notifications"), "notification_id", request.getString("notification_id"));
                if (notification == null) {
                    return status(message("unknown_id"));
                }
                notification.put("read", true);
                return status("success");
            case "get-academic-years.php":
                return status("success").put("academicYears", school.getJSONArray("academic_years"));
            case "get-fee-details.php":
                JSONArray fees = new JSONArray();
                for (int i = 0; i < data.getJSONArray("fees").length(); i++) {
                    JSONObject fee = data.getJSONArray("fees").getJSONObject(i);
                    if (fee.getString("student_id").equals(request.getString("student_id"))
                            && fee.getString("academic_year").equals(request.getString("academic_year"))) {
                        fees.put(fee);
                    }
                }
                return status("success").put("feeDetails", fees)
                        .put("gateway_details", school.has("gateway_details") ? school.get("gateway_details") : false);
            case "save-fee-payment.php":
                JSONObject fee = find(data.getJSONArray("fees"), "fee_dts_id", request.getString("fee_dts_id"));
                if (fee == null || !fee.getString("student_id").equals(request.getString("student_id"))
                        || !"success_00".equals(request.optString("f_code"))) {
                    return new JSONObject().put("status", 0);
                }
                fee.put("balance", 0);
                return new JSONObject().put("status", 1);
            case "get-homework.php":
                JSONArray homework = byClass("homework", request.getString("class_id"));
                for (int i = 0; i < homework.length(); i++) {
                    if (homework.getJSONObject(i).has("file_url")) {
                        homework.getJSONObject(i).put("file_url", base + homework.getJSONObject(i).getString("file_url"));
                    }
                }
                return status("success").put("homework", homework);
            case "get-timetable.php":
                return status("success").put("timetable", byClass("timetable", request.getString("class_id")));
            case "get-events-holidays.php":
                return status("success").put("events", data.getJSONArray("events")).put("holidays", data.getJSONArray("holidays"));
            case "get-event-details.php":
            case "get-holiday-details.php":
                String kind = call.replace("get-", "").replace("-details.php", "");
                JSONObject entry = find(data.getJSONArray(kind + "s"), kind + "_id", request.getString(kind + "_id"));
                return entry == null ? status(message("unknown_id")) : status("success").put(kind, entry);
            default:
                return null;
        }
    }

    /** The marks page of get-cbse-graph.php (class type 1), get-others-graph.php (2) or get-state-graph.php (3). */
    String graph(String board, Map<String, String> query) throws JSONException {
        JSONObject student = signIn(query.get("reg_id"), query.get("password"));
        String classType = board.equals("cbse") ? "1" : board.equals("others") ? "2" : "3";
        if (!school.getString("school_id").equals(query.get("school_id")) || student == null
                || !student.getString("class_type").equals(classType)) {
            return message("graph_failed");
        }
        StringBuilder page = new StringBuilder("<html><body><h3>" + student.getString("first_name") + " (" + board + ")</h3><table>");
        JSONArray marks = data.getJSONObject("marks").getJSONArray(student.getString("student_id"));
        for (int i = 0; i < marks.length(); i++) {
            page.append("<tr><td>").append(marks.getJSONArray(i).getString(0)).append("</td><td>")
                    .append(marks.getJSONArray(i).getInt(1)).append("</td></tr>");
        }
        return page.append("</table></body></html>").toString();
    }

    JSONObject signIn(String regId, String password) throws JSONException {
        JSONObject student = find(students(), "reg_id", regId);
        return student != null && student.getString("password").equals(password) ? student : null;
    }

    JSONArray students() throws JSONException {
        JSONArray all = new JSONArray();
        for (int i = 0; i < data.getJSONArray("parents").length(); i++) {
            JSONArray children = data.getJSONArray("parents").getJSONObject(i).getJSONArray("students");
            for (int j = 0; j < children.length(); j++) {
                all.put(children.getJSONObject(j));
            }
        }
        return all;
    }

    /** A copy of the class's entries in the data's table, so that the answer changes no data. */
    JSONArray byClass(String table, String classId) throws JSONException {
        JSONArray entries = data.getJSONObject(table).optJSONArray(classId);
        return new JSONArray(entries == null ? "[]" : entries.toString());
    }

    static JSONObject find(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    String message(String name) throws JSONException {
        return data.getJSONObject("messages").getString(name);
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }
}
