package com.valrelin.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;

public class AppServerTest {
    private AppServer server;

    @Before
    public void start() throws IOException {
        server = new AppServer(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String method, String path, String body, String auth) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setRequestMethod(method);
        if (auth != null) conn.setRequestProperty("Authorization", auth);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private String login(String phone) throws IOException {
        call("POST", "zcb-ucenter/app/user/send_sms_code", "{\"phone\":\"" + phone + "\",\"useType\":1}", null);
        String code = call("GET", "dev/sms_code?phone=" + phone, null, null).get("data").getAsString();
        String basic = Base64.getEncoder().encodeToString((phone + ":" + code).getBytes(StandardCharsets.UTF_8));
        return "Bearer " + call("POST", "/zcb-ucenter/app/user/sms_code_login", "{}", "Basic " + basic)
                .getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void registrationChecksTheSmsCodeAndTheTokenNamesTheUser() throws IOException {
        call("POST", "/zcb-ucenter/app/user/send_sms_code", "{\"phone\":\"13800000001\",\"useType\":1}", null);
        String code = call("GET", "dev/sms_code?phone=13800000001", null, null).get("data").getAsString();
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(400, call("POST", "/zcb-ucenter/app/user/register",
                "{\"phone\":\"13800000001\",\"code\":\"" + wrong + "\",\"password\":\"pw\"}", null).get("code").getAsInt());
        assertEquals(200, call("POST", "/zcb-ucenter/app/user/register",
                "{\"phone\":\"13800000001\",\"code\":\"" + code + "\",\"password\":\"pw\"}", null).get("code").getAsInt());

        String basic = "Basic " + Base64.getEncoder().encodeToString("13800000001:pw".getBytes(StandardCharsets.UTF_8));
        String token = "Bearer " + call("POST", "/zcb-ucenter/app/user/login", "{}", basic)
                .getAsJsonObject("data").get("token").getAsString();
        call("POST", "/zcb-business/app/pet/add", "{\"nickname\":\"旺财\",\"breed\":2}", token);

        assertEquals("旺财", call("POST", "/zcb-business/app/pet/list", "{}", token)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("nickname").getAsString());
        assertEquals(0, call("POST", "/zcb-business/app/pet/list", "{}", login("13800000002")).getAsJsonArray("data").size());
        assertEquals(401, call("POST", "/zcb-business/app/pet/list", "{}", null).get("code").getAsInt());
    }

    @Test
    public void pagingAnswersTheRequestedSliceOfTheCallersItems() throws IOException {
        String token = login("13800000003");
        for (int i = 1; i <= 3; i++) {
            call("POST", "zcb-business/app/user_address/add", "{\"name\":\"a" + i + "\"}", token);
        }
        JsonObject page = call("POST", "zcb-business/app/user_address/paging", "{\"pageNo\":2,\"pageSize\":2}", token)
                .getAsJsonObject("data");
        assertEquals(3, page.get("total").getAsInt());
        assertEquals(1, page.getAsJsonArray("content").size());
        assertEquals("a1", page.getAsJsonArray("content").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void certificateRegistrationIsNeededBeforeItsDetailAndListsTheCallersPets() throws IOException {
        String token = login("13800000004");
        call("POST", "zcb-business/app/pet/add", "{\"nickname\":\"豆豆\"}", token);
        assertEquals(3211, call("POST", "zcb-business/app/pet_register/detail", "{}", token).get("code").getAsInt());

        call("POST", "zcb-business/app/pet_register/sync", "{\"openCityId\":370100}", token);
        JsonObject detail = call("POST", "zcb-business/app/pet_register/auth_info", "{\"openCityId\":\"370100\"}", token)
                .getAsJsonObject("data");
        assertEquals("豆豆", detail.getAsJsonArray("petList").get(0).getAsJsonObject().get("nickname").getAsString());
        assertEquals(370100, call("POST", "zcb-ucenter/app/user/info", "{}", token).getAsJsonObject("data").get("cityId").getAsInt());
    }

    @Test
    public void aBoundTagIsListedWithThePetAndAnswersWhatItReports() throws IOException {
        String token = login("13800000005");
        String petNo = call("POST", "zcb-business/app/pet/add", "{\"nickname\":\"阿黄\"}", token).get("data").getAsString();
        call("POST", "zcb-business/app/pet/bind_card_info", "{\"petNo\":\"" + petNo + "\",\"cardNo\":\"GPS0001\"}", token);
        assertEquals(11017, call("POST", "zcb-business/app/pet/bind_card_info", "{\"petNo\":\"" + petNo + "\",\"cardNo\":\"GPS0001\"}", token).get("code").getAsInt());
        JsonObject pet = call("POST", "zcb-business/app/pet/list", "{}", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, pet.getAsJsonArray("petCardList").get(0).getAsJsonObject().get("cardVersion").getAsInt());
        assertEquals(1, pet.get("rightsLevel").getAsInt());
        String status = "zcb-business/common/zcb_card/status";
        assertEquals(1, call("POST", status, "{\"cardNo\":\"GPS0001\"}", token).getAsJsonObject("data").get("cardStatus").getAsInt());

        long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
        call("POST", "dev/tag_position", "{\"cardNo\":\"GPS0001\",\"latitude\":36.66,\"longitude\":117.02,\"electricQuantity\":80,\"timestamp\":" + yesterday + "}", null);
        call("POST", "dev/tag_position", "{\"cardNo\":\"GPS0001\",\"latitude\":36.67,\"longitude\":117.03,\"electricQuantity\":15}", null);
        assertEquals(2, call("POST", status, "{\"cardNo\":\"GPS0001\"}", token).getAsJsonObject("data").get("cardStatus").getAsInt());
        String day = new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date(yesterday));
        JsonObject footprint = call("POST", "zcb-business/app/pet_locate/footprint", "{\"cardNo\":\"GPS0001\",\"date\":\"" + day + "\"}", token)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(36.66, footprint.get("latitude").getAsDouble(), 0);
        assertEquals(36.67, call("POST", "zcb-business/app/pet_locate/realtime", "{\"cardNo\":\"GPS0001\"}", token)
                .getAsJsonObject("data").getAsJsonArray("locationList").get(0).getAsJsonObject().get("latitude").getAsDouble(), 0);

        call("POST", "zcb-business/app/pet/unbind_device", "{\"petNo\":\"" + petNo + "\",\"cardNo\":\"GPS0001\"}", token);
        pet = call("POST", "zcb-business/app/pet/list", "{}", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(0, pet.getAsJsonArray("petCardList").size());
    }

    @Test
    public void aTagAnswersItsNewestReportByTimeAndEachDaysNewestStepsCount() throws IOException {
        String token = login("13800000006");
        String petNo = call("POST", "zcb-business/app/pet/add", "{\"nickname\":\"阿黄\"}", token).get("data").getAsString();
        call("POST", "zcb-business/app/pet/bind_card_info", "{\"petNo\":\"" + petNo + "\",\"cardNo\":\"GPS0001\"}", token);
        long now = System.currentTimeMillis(), yesterday = now - 24L * 3600 * 1000;
        String report = "{\"cardNo\":\"GPS0001\",\"latitude\":%s,\"longitude\":117.02,\"electricQuantity\":%d,\"stepNum\":%d,\"timestamp\":%d}";
        call("POST", "dev/tag_position", String.format(report, "36.61", 70, 1200, now - 1000), null);
        call("POST", "dev/tag_position", String.format(report, "36.62", 60, 3000, now), null);
        call("POST", "dev/tag_position", String.format(report, "36.63", 90, 4000, yesterday - 1000), null);
        call("POST", "dev/tag_position", String.format(report, "36.64", 95, 5000, yesterday), null); // arrives late

        JsonObject gps = call("POST", "zcb-business/app/pet_locate/realtime", "{\"cardNo\":\"GPS0001\"}", token).getAsJsonObject("data");
        assertEquals(60, gps.get("electricQuantity").getAsInt());
        assertEquals(36.62, gps.getAsJsonArray("locationList").get(0).getAsJsonObject().get("latitude").getAsDouble(), 0);

        JsonObject summary = call("POST", "zcb-business/app/walk_pet/index_motion_count", "{\"petNo\":\"" + petNo + "\",\"cardNo\":\"GPS0001\"}", token)
                .getAsJsonObject("data");
        assertEquals(3000, summary.get("motionCount").getAsInt());
        assertEquals(8000, summary.get("totalMotionCount").getAsInt());
        assertEquals(2, summary.get("totalDays").getAsInt());
        assertEquals(java.time.LocalDate.now().minusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(),
                summary.get("statisticsCreateDate").getAsLong());
        com.google.gson.JsonArray days = summary.getAsJsonArray("daysMotionDataList");
        assertEquals(7, days.size());
        assertEquals(5000, days.get(5).getAsJsonObject().get("motionCount").getAsInt());
        assertEquals(3000, days.get(6).getAsJsonObject().get("motionCount").getAsInt());
    }

    @Test
    public void aCommentOrReplyOnAnotherUsersPostOrCommentGivesItsOwnerAMessage() throws IOException {
        String owner = login("13800000006"), other = login("13800000007");
        long post = call("POST", "zcb-business/app/life_content_new/add_moment", "{\"contentType\":2,\"content\":\"晒狗\"}", owner).get("data").getAsLong();
        String comment = "{\"businessId\":" + post + ",\"businessType\":2,\"content\":\"好可爱\"}";
        call("POST", "zcb-business/app/comment/add", comment, owner); // on one's own post: no message
        long commentId = call("POST", "zcb-business/app/comment/add", comment, other).get("data").getAsLong();
        call("POST", "zcb-business/app/comment/add", "{\"businessId\":" + post + ",\"businessType\":2,\"parentId\":" + commentId + ",\"content\":\"谢谢\"}", owner);

        JsonObject page = call("POST", "zcb-business/app/message/paging", "{\"pageNo\":1,\"pageSize\":20}", owner).getAsJsonObject("data");
        assertEquals(1, page.get("total").getAsInt());
        JsonObject message = page.getAsJsonArray("content").get(0).getAsJsonObject();
        assertEquals("好可爱|晒狗|1|" + post + "|" + commentId, message.get("content").getAsString() + "|" + message.get("businessText").getAsString()
                + "|" + message.get("businessType").getAsInt() + "|" + message.get("businessId").getAsLong() + "|" + message.get("subBusinessId").getAsLong());
        JsonObject reply = call("POST", "zcb-business/app/message/paging", "{\"pageNo\":1,\"pageSize\":20}", other).getAsJsonObject("data")
                .getAsJsonArray("content").get(0).getAsJsonObject();
        assertEquals("谢谢|好可爱|2|2", reply.get("content").getAsString() + "|" + reply.get("businessText").getAsString()
                + "|" + reply.get("businessType").getAsInt() + "|" + reply.get("subBusinessType").getAsInt());
        assertEquals("1", call("POST", "zcb-business/app/message/not_read", "{}", other).get("data").getAsString());
    }

    @Test
    public void anActivityCouponIsReceivedOncePerUserAndShownReceivedToThatUser() throws IOException {
        String first = login("13800000006"), second = login("13800000007");
        String receive = "zcb-business/app/activity_coupon/receive", detail = "zcb-business/app/activity_coupon/query_detail";
        assertEquals(200, call("POST", receive, "{\"id\":91}", first).get("code").getAsInt());
        assertEquals(400, call("POST", receive, "{\"id\":91}", first).get("code").getAsInt());
        assertEquals(true, call("POST", detail, "{\"id\":91}", first).getAsJsonObject("data").get("receive").getAsBoolean());
        assertEquals(false, call("POST", detail, "{\"id\":91}", second).getAsJsonObject("data").get("receive").getAsBoolean());
        assertEquals(200, call("POST", receive, "{\"id\":91}", second).get("code").getAsInt());
        assertEquals(1, call("POST", "zcb-business/app/coupon/paging", "{}", first).getAsJsonObject("data").get("total").getAsInt());
    }
}
