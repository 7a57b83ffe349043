package com.valrelin.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST server (AppApiService: zcb-ucenter/…, zcb-business/…, zcb-file/…), which can't
 * be had here. It listens on 127.0.0.1 and answers in the envelope BaseApiHandler reads: {"code":200,"data":…},
 * or an error code with "msg" (401 when a call needs a login and the "Authorization: Bearer <token>" header is
 * missing or unknown).
 * <p>
 * What the app sends is kept in memory, in tables of JSON items; the content the app only reads (config,
 * dictionaries, articles, doctors, merchants, cities…) is loaded at start from app-data.json beside this class.
 * Both are answered through the same lookup, filter and paging code: a request's paging fields (pageNo/page/current,
 * pageSize/pagesize/size) pick the slice, its condition fields filter the items that carry the same field (null,
 * "" and -1 mean "any", as does a cityId of 0; keyword matches any text field). New items come first.
 * <p>
 * Accounts: send_sms_code stores a random 6-digit code for the phone (no SMS leaves this server; tests read it
 * from GET /dev/sms_code?phone=…). register (phone, code, password), login (header "Basic base64(phone:password)")
 * and sms_code_login (header "Basic base64(phone:code)", which also opens an account for a new phone) check it
 * and issue a token that names the user on later calls. Uploads are kept and served from /files/… on this server.
 */
public class AppServer {
    private static final Gson GSON = new Gson();
    private static final Set<String> PAGING = Set.of("pageNo", "page", "current", "pageSize", "pagesize", "size");
    private static final int ORDER_UNPAID = 0, ORDER_PAID = 1, ORDER_CANCELLED = 3, ORDER_REFUNDING = 8;

    private final HttpServer server;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> marks = new HashSet<>(); // "like|collect:table:itemId:userId"
    private final List<Object[]> routes = new ArrayList<>(); // {method, path pattern, handler}
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    /** thrown by a handler: answered as {"code":code,"msg":msg} */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Handler {
        Object handle(Call c);
    }

    /** one request: its JSON (or form) body, path variables and caller */
    private class Call {
        final HttpExchange exchange;
        final byte[] raw;
        final JsonElement json;
        final JsonObject body;
        final List<String> vars = new ArrayList<>();

        Call(HttpExchange exchange, byte[] raw) {
            this.exchange = exchange;
            this.raw = raw;
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JsonElement parsed = JsonNull.INSTANCE;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                JsonObject form = new JsonObject();
                for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) form.addProperty(decode(kv[0]), decode(kv[1]));
                }
                parsed = form;
            } else if (!type.startsWith("multipart/") && raw.length > 0) {
                try {
                    parsed = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw new ApiError(400, "请求格式错误");
                }
            }
            json = parsed;
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        /** the Authorization value with this scheme (the app may send a Bearer and a Basic one together) */
        String auth(String scheme) {
            for (String value : exchange.getRequestHeaders().getOrDefault("Authorization", List.of())) {
                if (value.startsWith(scheme + " ")) return value.substring(scheme.length() + 1).trim();
            }
            return null;
        }

        Long userOrNull() {
            String token = auth("Bearer");
            return token == null ? null : tokens.get(token);
        }

        long user() {
            Long user = userOrNull();
            if (user == null) throw new ApiError(401, "请先登录");
            return user;
        }

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** the phone:secret pair of a "Basic" Authorization header */
        String[] basic() {
            String auth = auth("Basic");
            if (auth == null) throw new ApiError(400, "账号或密码不能为空");
            String[] pair = new String(Base64.getDecoder().decode(auth), StandardCharsets.UTF_8).split(":", 2);
            if (pair.length < 2) throw new ApiError(400, "账号或密码不能为空");
            return pair;
        }
    }

    public AppServer(int port) throws IOException {
        loadData();
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** the base URL the app's BaseUrls should name (ends with "/", as the declared paths expect) */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("app backend stand-in at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        // accounts (zcb-ucenter)
        on("POST zcb-ucenter/app/user/send_sms_code", this::sendSmsCode);
        on("POST zcb-ucenter/app/user/send_sms_code_wx", c -> { sendSmsCode(c); return new JsonObject(); });
        on("POST zcb-ucenter/app/user/register", this::register);
        on("POST zcb-ucenter/app/user/login", c -> loginByPassword(c.basic()));
        on("POST zcb-ucenter/app/user/sms_code_login", c -> loginByCode(c.basic()));
        on("POST zcb-ucenter/app/user/weChatLogin", c -> { throw new ApiError(500, "微信登录暂不可用"); });
        on("POST zcb-ucenter/app/user/wxRegister", c -> { throw new ApiError(500, "微信登录暂不可用"); });
        on("POST zcb-ucenter/app/user/info", c -> userView(userItem(c.user())));
        on("PUT zcb-ucenter/app/user/modify", this::modifyUser);
        on("PUT zcb-ucenter/app/user/password_modify", this::modifyPassword);
        on("PUT zcb-ucenter/app/user/password_update", this::resetPassword);
        on("PUT zcb-ucenter/app/user/check_password", this::checkPassword);
        on("PUT zcb-ucenter/app/user/check_code", c -> { checkCode(c.str("phone"), c.str("code")); return "true"; }); // its callers go on when the answer starts with "true"
        on("PUT zcb-ucenter/app/user/update_phone", this::updatePhone);
        on("POST zcb-ucenter/common/area/get_all_province", c -> filtered("province", new JsonObject(), c));
        on("POST zcb-ucenter/common/area/get_next_level_list", c -> { // the request's id names the parent area
            JsonObject parent = new JsonObject();
            parent.add("parentId", c.body.get("id"));
            return filtered("area", parent, c);
        });
        on("POST zcb-ucenter/common/open_area/open_city_list", list("open_city"));

        // pets
        on("POST zcb-business/app/pet/add", this::addPet);
        on("PUT zcb-business/app/pet/modify", c -> {
            // the older edit form sends its birthday as shown (yyyy-MM-dd); pets keep it in ms like the rest
            String birthday = c.str("birthday");
            if (birthday != null && birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
                try { c.body.addProperty("birthday", String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(birthday).getTime())); } catch (java.text.ParseException ignored) { }
            }
            return modify("pet", "petId=id", "petNo").handle(c);
        });
        on("DELETE zcb-business/app/pet/delete", remove("pet", "petNo", "id"));
        on("POST zcb-business/app/pet/info", c -> view(find("pet", c, false, "id", "petNo"), c));
        on("POST zcb-business/app/pet/list", c -> { // the caller's pets, then the pets it guards
            JsonArray pets = filteredMine("pet", c.body, c);
            for (JsonObject g : rows("guardian")) {
                if (!g.has("accepted") || !same(g.get("guardianUserId"), String.valueOf(c.user()))) continue;
                for (JsonObject pet : rows("pet")) if (pet.get("petNo").equals(g.get("petNo"))) {
                    JsonObject guarded = view(pet, c);
                    guarded.addProperty("guardian", true);
                    pets.add(guarded);
                }
            }
            return pets;
        });
        on("POST zcb-business/app/pet/v2.0/list", mine("pet"));
        on("POST zcb-business/app/pet/v2.1/list", mine("pet"));
        on("POST zcb-business/app/pet/listByOwner", this::ownerPets);
        on("POST zcb-business/app/pet/lanJun/list", mine("pet"));
        on("POST zcb-business/app/pet/owner_card_info_list", this::unboundCards);
        on("POST zcb-business/app/pet/is_bind_led_card", c -> { c.user(); return "0"; });
        on("POST zcb-business/app/pet/bind_card_info", this::bindCard);
        on("POST zcb-business/app/pet/bind_chip_info", c -> { modify("pet", "petNo").handle(c); lightRights(find("pet", c, true, "petNo")); return "ok"; });
        on("POST zcb-business/app/pet/unbind_device", this::unbindCard);
        on("POST zcb-business/app/pet/petNoses/{petNo}", c -> new JsonArray());
        on("POST zcb-business/app/nosePrint/petArchives", add("pet_archive"));
        on("POST zcb-business/app/nosePrint/detectOneToMany", c -> new JsonArray());
        on("POST zcb-business/app/nosePrint/detectOneByCheckPet", c -> new JsonObject());
        on("POST zcb-business/app/pet/card_plus/guardian/invite", this::inviteGuardian);
        on("POST zcb-business/app/pet/card_plus/guardian/list", mine("guardian"));
        on("POST zcb-business/app/pet/card_plus/guardian/delete", c -> { // the app names the guardian by pet and user
            rows("guardian").removeIf(g -> {
                boolean gone = owned(g, c.user()) && same(g.get("petNo"), String.valueOf(c.str("petNo")))
                        && same(g.get("guardianUserId"), String.valueOf(c.str("guardianUserId")));
                if (gone && g.has("accepted")) guardianMsg(g, 2, c); // a guardian that agreed is told
                return gone;
            });
            return "ok";
        });
        on("POST zcb-business/app/pet/card_plus/care/delete", c -> { // a guardian leaves the pet it looks after
            rows("guardian").removeIf(g -> same(g.get("guardianUserId"), String.valueOf(c.user())) && same(g.get("petNo"), String.valueOf(c.str("petNo"))));
            return "ok";
        });
        on("POST zcb-business/app/pet/card_plus/guardian/get_msg", c -> filteredMine("guardian_msg", condition(c, "msgStatus", 0), c)); // the unanswered ones
        on("POST zcb-business/app/pet/card_plus/guardian/handle_msg", this::handleGuardianMsg);
        on("POST zcb-business/app/zcb_card_use/owner_paginate", page("tag", true)); // the caller's bound tags
        on("POST zcb-business/app/zcb_card_use/info", c -> {
            JsonObject tag = view(find("tag", c, true, "cardNo"), c);
            tag.addProperty("status", tag.get("status").getAsInt() == 1); // CheckCardDto reads the status as a flag
            return tag;
        });
        on("POST zcb-business/app/zcb_card_use/info_list", this::cardInfos);
        on("POST zcb-business/common/zcb_card/status", c -> { // PetStatusBean
            JsonObject status = new JsonObject();
            status.add("cardNo", c.body.get("cardNo"));
            status.addProperty("cardStatus", cardStatus(c.str("cardNo")));
            return status;
        });

        // sports, location, fences
        on("POST zcb-business/app/walk_pet/add", c -> view(find("walk", idOf(addItem("walk", c)), c), c));
        on("POST zcb-business/app/walk_pet/motion_log", c -> { // the list names the pet as pet_no
            JsonObject condition = condition(c);
            if (condition.has("pet_no")) condition.add("petNo", condition.remove("pet_no"));
            return pageOf(filteredMine("walk", condition, c), c.body);
        });
        on("POST zcb-business/app/walk_pet/insert_motion_count", this::addAll);
        on("POST zcb-business/app/walk_pet/insert_motion_track", add("motion_track"));
        on("POST zcb-business/app/walk_pet/get_motion_track", c -> { // the heat map: the caller's tracks and tag positions
            JsonArray tracks = filteredMine("motion_track", c.body, c);
            for (JsonObject tag : rows("tag")) if (owned(tag, c.user())) tagReports(tag.get("cardNo").getAsString(), null).forEach(tracks::add);
            return tracks;
        });
        on("POST zcb-business/app/walk_pet/index_motion_count", this::motionSummary);
        on("POST zcb-business/app/walk_pet/index_detail", this::motionSummary);
        on("POST zcb-business/app/pet_locate/footprint", c -> tagReports(c.str("cardNo"), c.str("date")));
        on("POST zcb-business/app/pet_locate/realtime", this::realtime);
        on("POST zcb-business/app/pet_locate/refresh", c -> { find("tag", c, true, "cardNo"); return "ok"; });
        on("POST zcb-business/app/pet_locate/realtime_switch", c -> { find("tag", c, true, "cardNo").add("realtimeStatus", c.body.get("operate")); return "ok"; });
        on("POST zcb-business/app/pet_locate_device/nb/schema_update", c -> { find("tag", c, true, "deviceId").add("deviceSchema", c.body.get("code")); return "ok"; });
        on("POST zcb-business/app/safe-fence/add", add("fence"));
        on("PUT zcb-business/app/safe-fence/modify", modify("fence", "id"));
        on("GET zcb-business/app/safe-fence/list/{petNo}/{cardNo}", c -> {
            c.body.addProperty("petNo", c.vars.get(0));
            c.body.addProperty("cardNo", c.vars.get(1));
            return filtered("fence", c.body, c);
        });
        on("DELETE zcb-business/app/safe-fence/delete/{fenceId}", c -> {
            c.body.addProperty("id", c.vars.get(0));
            return remove("fence", "id").handle(c);
        });
        on("PUT zcb-business/app/safe-fence/switch/{fenceId}/{isEnabled}", c -> {
            c.body.addProperty("id", c.vars.get(0));
            c.body.addProperty("isEnabled", c.vars.get(1));
            return modify("fence", "id").handle(c);
        });

        // addresses
        on("POST zcb-business/app/user_address/add", c -> idOf(addItem("address", withAddressStr(c.body), c)));
        on("POST zcb-business/app/user_address/modify", c -> { withAddressStr(c.body); return modify("address", "id").handle(c); });
        on("DELETE zcb-business/app/user_address/delete", remove("address", "id"));
        on("POST zcb-business/app/user_address/paging", page("address", true));
        on("POST zcb-business/app/user_address/setAddressStatus", this::selectAddress);
        on("POST zcb-business/app/user_address/getSelectAddress", this::selectedAddress);
        on("POST zcb-business/app/user_address/info", c -> view(find("address", c, true, "id"), c));

        // the feed (life content), topics, comments, likes and favourites
        // the kind the detail screens dispatch on (transfer 4, adoption 5, pet love 6, lost pet 7) is the contentType
        // of the other posts; their media (1 video) goes to additionContentType, where the app reads it
        Map<String, Integer> kinds = Map.of("assign", 4, "adopt", 5, "destiny", 6, "lost", 7);
        Map<String, String> kindNames = Map.of("assign", "转让", "adopt", "领养", "destiny", "情缘", "lost", "寻宠"); // as the post forms name them (contentTypeText)
        for (String kind : new String[]{"adopt", "assign", "destiny", "lost", "moment"}) {
            on("POST zcb-business/app/life_content_new/add_" + kind, c -> {
                c.body.addProperty("category", kind);
                if (kinds.containsKey(kind)) {
                    if ("1".equals(c.str("contentType"))) c.body.addProperty("additionContentType", 1);
                    c.body.addProperty("contentType", kinds.get(kind));
                    c.body.addProperty("contentTypeText", kindNames.get(kind));
                }
                JsonObject content = addItem("content", c.body, c);
                content.addProperty("createTime", System.currentTimeMillis()); // ContentDto reads it as a long
                return idOf(withAuthor(content, c, "authorName", "authorImg"));
            });
        }
        on("POST zcb-business/app/life_content_new/paging", recommend());
        on("POST zcb-business/app/life_content_new/paging_adopt", category("adopt"));
        on("POST zcb-business/app/life_content_new/paging_assign_adopt", category("assign"));
        on("POST zcb-business/app/life_content_new/paging_destiny", category("destiny"));
        on("POST zcb-business/app/life_content_new/paging_lost", category("lost"));
        on("POST zcb-business/app/life_content_new/paging_video", page("content", false, "contentType", 1));
        on("POST zcb-business/app/life_content_new/paging_video_recommend", page("content", false, "contentType", 1));
        on("POST zcb-business/app/topic_recommend/paging", recommend());
        // my posts: the moments, and the other kinds (adoption, transfer, pet love, lost pet)
        on("POST zcb-business/app/life_content_new/get_my_life_content", page("content", true, "category", "moment"));
        on("POST zcb-business/app/life_content_new/get_my_life_content_other", c -> {
            JsonArray others = new JsonArray();
            for (JsonElement e : filteredMine("content", condition(c), c)) if (!same(e.getAsJsonObject().get("category"), "moment")) others.add(e);
            return pageOf(others, c.body);
        });
        for (String info : new String[]{"info", "info_adopt", "info_lost", "info_assign_adopt", "info_destiny"}) {
            on("POST zcb-business/app/life_content_new/" + info, c -> {
                if (rows("deleted_content").stream().anyMatch(d -> same(d.get("id"), String.valueOf(c.str("id"))))) throw new ApiError(12200, "动态已删除"); // as the detail screens read it
                return withDistance(view(find("content", c, false, "id"), c), c.body);
            });
        }
        on("DELETE zcb-business/app/life_content/delete", c -> { // its messages are flagged deleted (deleteFlag 0), its detail answers 12200
            rows("deleted_content").add(find("content", c, true, "id"));
            for (JsonObject m : rows("message")) if (same(m.get("businessId"), c.str("id"))) m.addProperty("deleteFlag", 0);
            return remove("content", "id").handle(c);
        });
        on("POST zcb-business/app/life_content/like", like("content", "id"));
        on("POST zcb-business/app/life_content/incContentShareCount", c -> { count(find("content", c, false, "id"), "shareCount", 1); return "ok"; });
        // businessType 1 is a doctor's video, 5 a comment, 14 a disease case (as the callers send them), others the feed
        on("POST zcb-business/app/common_operate/like", c -> like(Map.of("1", "video", "5", "comment", "14", "disease_case")
                .getOrDefault(String.valueOf(c.str("businessType")), "content"), "businessId=id").handle(c));
        on("POST zcb-business/app/life_topic/paging", page("life_topic", false));
        on("POST zcb-business/app/life_topic/info", c -> { // joinCount: the authors of the topic's posts
            JsonObject topic = (JsonObject) info("life_topic").handle(c);
            topic.addProperty("joinCount", rows("content").stream().filter(p -> same(p.get("topicId"), topic.get("id").getAsString())).map(p -> p.get("userId")).distinct().count());
            return topic;
        });
        on("POST zcb-business/app/comment/add", this::addComment);
        on("POST zcb-business/app/comment/paging", page("comment", false, "parentId", 0));
        on("POST zcb-business/app/comment/info", info("comment"));
        on("POST zcb-business/app/comment/delete", remove("comment", "id"));
        on("POST zcb-business/app/user_favorite/paging", page("favorite", true));
        on("POST zcb-business/app/user_favorite/collect_article", collect("article"));
        on("POST zcb-business/app/user_favorite/collect_life_content", collect("content"));
        on("POST zcb-business/app/user_favorite/collectVideo", collect("video"));
        on("POST zcb-business/app/user_favorite/collectDiseaseCase", collect("disease_case"));
        on("POST zcb-business/app/user_favorite/new_cancel", this::cancelFavorite);

        // articles, news, videos, doctors, courses
        on("POST zcb-business/app/article_new/recent_news_paging", page("news", false));
        on("POST zcb-business/app/article_new/index/get_chosen_List", page("article", false));
        on("POST zcb-business/app/article_new/info_ext", c -> view(find("article", c, false, "id", "articleId=id"), c));
        on("POST zcb-business/app/article_new/like", like("article", "id"));
        on("POST zcb-business/app/article_new/addComment", c -> {
            count(find("article", c, false, "articleId=id"), "commentCount", 1);
            c.body.add("businessId", c.body.get("articleId"));
            JsonObject comment = withAuthor(find("comment", (long) addComment(c), c), c, "userNickname", "userHeadId"); // as the article's comment rows read it
            return idOf(comment);
        });
        on("POST zcb-business/app/article_new/comment_paging", c -> { // only comments on articles, filtered by the article
            JsonArray found = new JsonArray();
            for (JsonElement e : filtered("comment", condition(c), c)) if (e.getAsJsonObject().has("articleId")) found.add(e);
            return pageOf(found, c.body);
        });
        on("POST zcb-business/app/v9news/paging", page("behavior", false));
        on("POST zcb-business/app/indexSearch/paging", c -> {
            // the search index: matching articles as "article" hits and doctors' videos as "video" hits (with the
            // poster and text the hit row shows), with the page index SearchResultDto reads
            JsonArray hits = new JsonArray();
            for (String index : new String[]{"article", "video"}) {
                for (JsonElement e : filtered(index, condition(c), c)) {
                    JsonObject hit = e.getAsJsonObject();
                    hit.addProperty("index", index);
                    hit.add("intId", hit.get("id"));
                    if (index.equals("video")) {
                        hit.add("pic1", hit.get("poster"));
                        hit.add("content", hit.get("details"));
                    }
                    hits.add(hit);
                }
            }
            JsonObject page = pageOf(hits, c.body);
            JsonObject pageable = new JsonObject();
            pageable.addProperty("pageNumber", page.get("pageNo").getAsInt() - 1);
            page.add("pageable", pageable);
            return page;
        });
        on("POST zcb-business/app/hotWord/getHotWordList", list("hot_word"));
        on("POST zcb-business/app/keyword/getKeywordPageListByCondition", list("keyword"));
        on("POST zcb-business/app/petdoctor/getDoctorPageListByCondition", page("doctor", false, "doctorCategory", 1)); // vets, not a merchant's beauticians
        on("POST zcb-business/app/petdoctor/getDoctorById", info("doctor"));
        on("POST zcb-business/app/doctor/info", info("doctor"));
        on("POST zcb-business/app/video/getVideoById", info("video"));
        on("POST zcb-business/app/video/getVideoPageListByCondition", page("video", false));
        on("POST zcb-business/app/video/getNoSearchSlideVideoPageList", slideVideos());
        on("POST zcb-business/app/video/getSearchSlideVideoPageList", slideVideos());
        on("POST zcb-business/app/petdoctor/getClassDoctorList", page("doctor", false, "doctorCategory", 1)); // the class's vets
        on("POST zcb-business/app/video/getClassVideoList", page("video", false));
        on("POST zcb-business/app/banner/list", list("banner"));
        on("POST zcb-business/app/dog_training/category_list", list("train_category"));
        on("POST zcb-business/app/dog_training/list", c -> { // the request's id names the category
            JsonObject category = new JsonObject();
            category.add("categoryId", c.body.get("id"));
            return filtered("train", category, c);
        });
        on("POST zcb-business/app/curriculum/info", info("curriculum"));
        on("POST zcb-business/app/curriculum/like", like("curriculum", "id"));
        on("POST zcb-business/app/curriculum/collect", collect("curriculum"));

        // inquiry and disease self-check
        on("POST zcb-business/app/consultation/add", this::addConsultation);
        on("POST zcb-business/app/consultation/listByUser", mine("consultation"));
        on("POST zcb-business/app/consultation/getRecordByUser", page("consultation", true, "status", 1)); // the history: ended inquiries
        on("POST zcb-business/app/consultation/info", c -> view(find("consultation", c, true, "id"), c));
        on("PUT zcb-business/app/consultation/complete", c -> { find("consultation", c, true, "id").addProperty("status", 1); return "ok"; });
        on("POST zcb-business/app/consultation/addComment", c -> {
            JsonObject consultation = find("consultation", c, true, "consultationId=id");
            if (same(consultation.get("commentStatus"), "1")) throw new ApiError(400, "该问诊已评价"); // an inquiry keeps one evaluation
            consultation.addProperty("commentStatus", 1);
            JsonArray answers = c.body.has("questionOptionList") ? c.body.getAsJsonArray("questionOptionList") : new JsonArray();
            for (JsonElement e : answers) { // each answer with its question's options, as the detail shows them
                JsonObject answer = e.getAsJsonObject(), comment = new JsonObject();
                comment.add("id", answer.get("questionId"));
                comment.add("questionContent", answer.get("questionName"));
                comment.add("optionName", answer.get("optionName"));
                JsonArray options = new JsonArray();
                for (JsonObject q : rows("inquiry_evaluate")) {
                    if (same(q.get("id"), answer.get("questionId").getAsString())) q.getAsJsonArray("optionsList").forEach(o -> options.add(o.getAsJsonObject().get("name")));
                }
                comment.add("optionList", options);
                consultation.getAsJsonArray("consultationComments").add(comment);
            }
            return idOf(addItem("consultation_comment", c));
        });
        on("POST zcb-business/app/consultation/addSupplement", c -> {
            find("consultation", c, true, "consultationId=id").getAsJsonArray("consultationSupplements")
                    .add(supplement(c.str("supplementContent"), c.str("files"), 1));
            return idOf(addItem("consultation_supplement", c));
        });
        on("POST zcb-business/app/consultation/list", list("inquiry_evaluate")); // the evaluation questions
        on("POST zcb-business/app/consultation_guide_question/get_question_by_pet_type", list("inquiry_question"));
        on("POST zcb-business/app/disease/diagnose/category/all", list("disease_category"));
        on("POST zcb-business/app/disease/diagnose/case/paging", page("disease_case", false));
        on("POST zcb-business/app/disease/diagnose/case/info", info("disease_case"));
        on("POST zcb-business/app/disease/diagnose/popular/paging", page("disease_popular", false));
        on("POST zcb-business/app/disease/diagnose/comprehensive/listByCategoryId", c -> one("comprehensive", c));
        on("POST zcb-business/app/disease/diagnose/comprehensive/add", c -> {
            JsonObject answer = addItem("comprehensive_answer", c.body, c);
            JsonObject config = (JsonObject) one("comprehensive", c); // the category's result text and drugs
            for (String key : new String[] {"comprehensive", "drugDetailList"}) if (config.has(key)) answer.add(key, config.get(key));
            return view(answer, c);
        });

        // merchants, shop, orders, coupons, insurance
        on("POST zcb-business/app/merchant/list", this::merchantList);
        on("POST zcb-business/app/merchant/defaultOrderPage", c -> {
            // the local services name the merchant's city city_id and its type businessScope; the location only orders
            JsonObject condition = condition(c);
            condition.remove("latitude");
            condition.remove("longitude");
            if (condition.has("city_id")) condition.add("cityId", condition.remove("city_id"));
            if (condition.has("businessScope")) condition.add("type", condition.remove("businessScope"));
            return pageOf(filtered("merchant", condition, c), c.body);
        });
        on("POST zcb-business/app/merchant/detail", c -> { // with the merchant's doctors, trainers and beauticians
            JsonObject merchant = (JsonObject) info("merchant").handle(c);
            JsonArray staff = new JsonArray();
            for (JsonObject doctor : rows("doctor")) {
                if (!same(doctor.get("merchantId"), merchant.get("id").getAsString())) continue;
                JsonObject s = view(doctor, c);
                s.add("doctorId", doctor.get("id"));
                staff.add(s);
            }
            merchant.add("merchantDoctorDTOList", staff);
            return merchant;
        });
        on("POST zcb-business/app/merchant/spider_pagging", page("merchant_spider", false));
        on("POST zcb-business/app/nose/config/obtainMerchantConfig", list("merchant_config"));
        on("POST zcb-business/app/product/list_card_for_user", list("product"));
        for (String create : new String[]{"create", "create_order/shopping", "create_order/zcb_card_use_renew", "createOfflineOrder"}) {
            on("POST zcb-business/app/order/" + create, this::createOrder);
        }
        on("POST zcb-business/app/order/list", c -> { // a cancelled order is no longer listed
            JsonArray orders = new JsonArray();
            for (JsonElement o : filteredMine("order", condition(c), c)) if (!same(o.getAsJsonObject().get("status"), String.valueOf(ORDER_CANCELLED))) orders.add(o);
            return pageOf(orders, c.body);
        });
        on("POST zcb-business/app/order/info", c -> view(find("order", c, true, "orderNo"), c));
        on("POST zcb-business/app/order/cancel", c -> { find("order", c, true, "orderNo").addProperty("status", ORDER_CANCELLED); return "ok"; });
        on("POST zcb-business/app/refund/add", c -> { find("order", c, true, "orderNo").addProperty("status", ORDER_REFUNDING); return add("refund").handle(c); });
        on("POST zcb-business/app/order/getWxPayParam", c -> { // a prepay for the order the app names by orderId (its orderNo)
            JsonObject o = find("order", c, true, "orderId=orderNo", "orderNo");
            JsonObject p = new JsonObject();
            p.addProperty("prepayId", "wx" + o.get("orderNo").getAsString());
            p.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            p.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            p.addProperty("packageValue", "Sign=WXPay");
            return p;
        });
        on("POST zcb-business/common/redeemCode/pay_success", c -> {
            JsonObject o = view(find("order", c, true, "orderNo"), c);
            o.add("orderStatus", o.get("status"));
            return o;
        });
        on("POST zcb-business/app/coupon/receive", this::receiveCoupon);
        on("POST zcb-business/app/activity_coupon/query", c -> received((JsonObject) one("activity_coupon", c), c));
        on("POST zcb-business/app/activity_coupon/query_detail", c -> received((JsonObject) info("activity_coupon").handle(c), c));
        on("POST zcb-business/app/activity_coupon/receive", this::receiveCoupon);
        on("POST zcb-business/app/coupon/paging", page("coupon", true));
        on("POST zcb-business/app/coupon/info", c -> view(find("coupon", c, true, "id"), c));
        on("POST zcb-business/app/insurance/policyList", mine("insurance_policy"));

        // pet encyclopaedia, foods, dictionaries
        on("POST zcb-business/common/dictionary/pet_breed", list("pet_breed"));
        on("POST zcb-business/common/dictionary/pet_color", list("pet_color"));
        on("POST zcb-business/common/dictionary/cat_breed", list("cat_breed"));
        on("POST zcb-business/app/pet_guide/listAll", list("breed_category"));
        on("POST zcb-business/app/pet_guide/listInfo", list("breed_detail"));
        on("POST zcb-business/app/pet_food_category/list", list("food_category"));
        on("POST zcb-business/app/pet_food_detail/paging", page("food", false));
        on("POST zcb-business/app/pet_food_detail/info", info("food"));

        // messages
        on("POST zcb-business/app/message/paging", c -> pageOf(filtered("message", condition(c, "receiverId", c.user()), c), c.body)); // userId is the post's author
        on("POST zcb-business/app/message/not_read", c -> String.valueOf(filtered("message", condition(c, "receiverId", c.user(), "readStatus", 0), c).size()));
        on("POST zcb-business/app/message/clean_all", c -> { long user = c.user(); rows("message").removeIf(m -> same(m.get("receiverId"), String.valueOf(user))); return "ok"; });
        on("POST zcb-business/app/push_user_msg/paging", page("system_message", true));
        on("POST zcb-business/app/push_user_msg/user_msg_sum", c -> String.valueOf(countMine("system_message", c, "readStatus", 0)));
        on("POST zcb-business/app/push_user_msg/user_msg_red", c -> { for (JsonObject m : rows("system_message")) if (owned(m, c.user())) m.addProperty("readStatus", 1); return "ok"; });
        on("POST zcb-business/app/push_user_msg/empty_user_msg", c -> clearMine("system_message", c));
        on("POST zcb-business/app/push_settings/incrementPushCount", c -> "ok");

        // Ivy (pet diary club)
        on("POST zcb-business/ivy/user/get", this::ivyUser);
        on("POST zcb-business/ivy/pet/add", addTimed("ivy_pet"));
        on("POST zcb-business/ivy/diary/add", addTimed("ivy_diary"));
        on("POST zcb-business/ivy/diary/all", mine("ivy_diary"));
        on("POST zcb-business/ivy/monthly_record/paging", page("ivy_monthly_record", true));
        on("POST zcb-business/ivy/monthly_record/monthly_record_flag", c -> countMine("ivy_monthly_record", c, "readStatus", 0) > 0);
        on("POST zcb-business/ivy/monthly_record/batch_read", c -> { for (JsonObject m : rows("ivy_monthly_record")) if (owned(m, c.user())) m.addProperty("readStatus", 1); return "ok"; });
        on("POST zcb-business/ivy/sku/paging_app", page("ivy_sku", false));
        on("POST zcb-business/ivy/user_exchange/exchangeGift", add("ivy_exchange"));

        // config, versions, service pages, feedback
        on("POST zcb-business/app/config_custom/", c -> one("global_config", c));
        on("POST zcb-business/app/config/", c -> one("app_config", c));
        on("POST zcb-business/common/aver_config/info", c -> one("app_version", c)); // its url is a file on this server
        on("POST zcb-business/common/share_content_config/info", c -> one("share_content", c));
        on("POST zcb-business/app/advertising/getAdvertisingByCityIdUnToken", c -> one("advertising", c));
        on("POST zcb-business/app/weather_air_quality/query", c -> one("weather", c));
        on("POST zcb-business/app/contact_us/list", list("contact_us"));
        on("POST zcb-business/app/common_question/paging", page("common_question", false));
        on("POST zcb-business/app/common_question/info", info("common_question"));
        on("POST zcb-business/app/common_question/feedBack", add("feedback"));
        on("POST zcb-business/app/feedback/add", add("feedback"));

        // pet certificates: a city's registration, quotas, transfer, logout, annual surveys and change records
        on("POST zcb-business/app/config_city/", c -> one("city_config", c));
        on("POST zcb-business/app/config/stand_cert_process_switch", c -> one("stand_cert_switch", c));
        on("POST zcb-business/app/config/upload_gps_switch", c -> ((JsonObject) one("app_config", c)).get("uploadGpsSwitch"));
        on("POST zcb-business/app/pet_register/sync", this::syncRegister);
        on("POST zcb-business/app/pet_register/detail", c -> registration(c, null));
        on("POST zcb-business/app/pet_register/auth_info", c -> registration(c, c.str("openCityId")));
        on("POST zcb-business/app/user_config/pet", c -> { c.user(); return one("cert_quota", c); });
        on("POST zcb-business/app/platform/info", c -> one("cert_quota", c));
        on("POST zcb-business/app/pet_transfer/check_apply", c -> { find("pet", c, true, "petNo"); return "ok"; });
        on("POST zcb-business/app/pet_logout/cancel", c -> { find("pet", c, true, "id=logoutId").remove("logoutId"); return "ok"; });
        on("POST zcb-business/app/pet_annual_survey/paging", page("annual_survey", true));
        on("POST zcb-business/app/pet_change_record/paging", page("change_record", true));
        on("POST zcb-business/app/pet_change_record/list", page("change_record", true));

        // fun desktop (wallpapers, face packages) and pet goods
        on("POST zcb-business/app/fun_desktop/label_list", c -> { // the request's id names the category
            JsonObject category = new JsonObject();
            category.add("category", c.body.get("id"));
            return filtered("wallpaper_label", category, c);
        });
        on("POST zcb-business/app/fun_desktop/paging", c -> { // the detail screen's id is the item it starts from
            JsonObject condition = condition(c);
            condition.remove("id");
            return pageOf(filtered("wallpaper", condition, c), c.body);
        });
        on("POST zcb-business/app/fun_desktop/info", info("wallpaper"));
        on("POST zcb-business/app/common_operate/operate", c -> { count(find("wallpaper", c, false, "businessId=id"), "useCount", 1); return "ok"; });
        on("POST zcb-business/app/cute_functional_page/paging", page("to_buy", false));
        on("POST zcb-business/app/cute_functional_page/info", info("to_buy"));

        // uploads
        on("POST zcb-file/common/files/app/base64", this::uploadBase64);
        on("POST zcb-file/common/files/uploadCosFileList", c -> uploadMultipart(c));
        on("POST zcb-file/common/files/uploadCosFile", c -> uploadMultipart(c).get(0));
    }

    private void on(String route, Handler handler) {
        String[] parts = route.split(" ", 2);
        String regex = Pattern.quote(parts[1]).replaceAll("\\{\\w+}", "\\\\E([^/]+)\\\\Q");
        routes.add(new Object[]{parts[0], Pattern.compile(regex), handler});
    }

    // ------------------------------------------------------------------ serving

    private void serve(HttpExchange exchange) throws IOException {
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        // The app joins a base URL ending in "/" to paths that may start with "/": "//x" would read as a host, so
        // the path is taken from the raw request target.
        String path = decode(exchange.getRequestURI().toString().replaceFirst("\\?.*", ""))
                .replaceAll("/+", "/").replaceFirst("^/", "").trim();
        String method = exchange.getRequestMethod();
        JsonObject answer = new JsonObject();
        try {
            synchronized (this) {
                if (path.startsWith("files/") && method.equals("GET")) {
                    byte[] file = files.get(path.substring(6));
                    try (InputStream in = file != null ? null : AppServer.class.getResourceAsStream(path)) { // or a served file beside this class
                        if (in != null) file = in.readAllBytes();
                    }
                    if (file != null) {
                        send(exchange, 200, file, "application/octet-stream");
                        return;
                    }
                    send(exchange, 404, "文件不存在".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"); // by its status, so no cache keeps the answer as the file
                    return;
                }
                if (path.equals("dev/sms_code")) {
                    // dev-only: the code the last send_sms_code stored for ?phone=… (no SMS is sent)
                    String query = String.valueOf(exchange.getRequestURI().getQuery());
                    answer.addProperty("data", smsCodes.get(query.replaceFirst("^phone=", "")));
                } else if (path.equals("dev/tag_position")) {
                    // dev-only: a tag (the device) reports {cardNo, latitude, longitude, electricQuantity, stepNum[, timestamp]}
                    answer.add("data", GSON.toJsonTree(reportTag(new Call(exchange, raw).body)));
                } else if (path.equals("dev/system_message")) {
                    // dev-only: the operators' push console sends {phone, title, description[, coverUrl]} to that user
                    answer.add("data", GSON.toJsonTree(pushMessage(new Call(exchange, raw).body)));
                } else if (path.equals("dev/app_version")) {
                    // dev-only: the operators publish a version {version, versionCode, lowVersionCode, url[, verTag, feature]}; the version check answers the newest
                    rows("app_version").add(0, new Call(exchange, raw).body);
                    answer.addProperty("data", "ok");
                } else if (path.equals("dev/order_paid")) {
                    // dev-only: the billing service tells that {orderNo} was paid; nothing else marks an order paid
                    answer.add("data", GSON.toJsonTree(orderPaid(new Call(exchange, raw).str("orderNo"))));
                } else {
                    answer.add("data", GSON.toJsonTree(dispatch(method, path, new Call(exchange, raw))));
                }
                answer.addProperty("code", 200);
            }
        } catch (ApiError e) {
            answer = new JsonObject();
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = new JsonObject();
            answer.addProperty("code", 500);
            answer.addProperty("msg", "服务器错误: " + e);
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private Object dispatch(String method, String path, Call call) {
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(path);
            if (route[0].equals(method) && m.matches()) {
                for (int i = 1; i <= m.groupCount(); i++) call.vars.add(decode(m.group(i)));
                return ((Handler) route[2]).handle(call);
            }
        }
        throw new ApiError(404, "接口不存在: " + method + " " + path);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ the store

    private void loadData() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("app-data.json")) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : data.entrySet()) {
                for (JsonElement item : table.getValue().getAsJsonArray()) {
                    rows(table.getKey()).add(item.getAsJsonObject());
                    if (item.getAsJsonObject().has("id")) nextId = Math.max(nextId, item.getAsJsonObject().get("id").getAsLong() + 1);
                }
            }
        }
    }

    private List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** stores a copy of the body for the caller, first in its table; answers the stored item */
    private JsonObject addItem(String table, JsonObject body, Call c) {
        JsonObject item = body.deepCopy();
        item.addProperty("id", nextId++);
        item.addProperty("userId", c.user());
        item.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        rows(table).add(0, item);
        return item;
    }

    /** An inquiry as the app reads it back: open and unanswered, with the pet and the question as its first message. */
    private Object addConsultation(Call c) {
        JsonObject item = addItem("consultation", c);
        long now = System.currentTimeMillis();
        item.addProperty("createTime", now); // ConsultationDto reads it as a long
        item.addProperty("status", 0);
        item.addProperty("replyStatus", 0);
        item.addProperty("replyStatusStr", "待回复");
        item.addProperty("commentStatus", 0);
        JsonObject pet = new JsonObject();
        for (JsonObject row : rows("pet")) {
            if (c.str("petId") == null || !same(row.get("id"), c.str("petId"))) continue;
            for (String key : new String[]{"headId", "nickname", "petType", "breed", "breedOther", "sex"}) {
                if (row.has(key)) pet.add(key, row.get(key));
            }
            String birthday = row.has("birthday") ? row.get("birthday").getAsString() : "";
            if (birthday.matches("\\d+")) pet.addProperty("birthday", Long.parseLong(birthday));
        }
        item.add("petAttributeDTO", pet);
        JsonArray supplements = new JsonArray();
        supplements.add(supplement(c.str("content"), c.str("files"), 1));
        item.add("consultationSupplements", supplements);
        item.add("consultationGuideList", c.body.has("consultationGuideModelList") ? c.body.get("consultationGuideModelList") : new JsonArray());
        item.add("consultationComments", new JsonArray());
        return idOf(item);
    }

    private static JsonObject supplement(String content, String files, int roleType) {
        JsonObject supplement = new JsonObject();
        supplement.addProperty("supplementContent", content);
        supplement.addProperty("supplementFiles", files);
        supplement.addProperty("supplementTime", System.currentTimeMillis());
        supplement.addProperty("roleType", roleType);
        return supplement;
    }

    private JsonObject addItem(String table, Call c) {
        return addItem(table, c.body, c);
    }

    private static long idOf(JsonObject item) {
        return item.get("id").getAsLong();
    }

    private static boolean owned(JsonObject item, long user) {
        return item.has("userId") && item.get("userId").getAsLong() == user;
    }

    /**
     * The item whose fields equal the request's: each key is "bodyField" or "bodyField=itemField"; the first key
     * the body carries is used. Items the caller doesn't own are not found when {@code mine}.
     */
    private JsonObject find(String table, Call c, boolean mine, String... keys) {
        for (String key : keys) {
            String[] names = key.split("=");
            String value = c.str(names[0]);
            if (value == null || value.isEmpty() || value.equals("0")) continue; // int ids the app leaves unset arrive as 0
            for (JsonObject item : rows(table)) {
                if (same(item.get(names[names.length - 1]), value) && (!mine || owned(item, c.user()))) return item;
            }
            throw new ApiError(404, "数据不存在");
        }
        throw new ApiError(400, "参数错误");
    }

    private JsonObject find(String table, long id, Call c) {
        for (JsonObject item : rows(table)) if (idOf(item) == id) return item;
        throw new ApiError(404, "数据不存在");
    }

    private static boolean same(JsonElement field, String value) {
        if (field == null || !field.isJsonPrimitive()) return false;
        String s = field.getAsString();
        try {
            return new BigDecimal(s).compareTo(new BigDecimal(value)) == 0;
        } catch (NumberFormatException e) {
            return s.equals(value);
        }
    }

    /**
     * whether the item passes the condition: fields the item carries must be equal, keyword must occur; a list
     * (cityIds, petSexs…) must hold the item's field of the singular name (the city 888888 is the app's "全国")
     */
    private static boolean matches(JsonObject item, JsonObject condition) {
        for (Map.Entry<String, JsonElement> e : condition.entrySet()) {
            String single = e.getKey().substring(0, e.getKey().length() - 1);
            if (e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0 && item.has(single)
                    && !e.getValue().getAsJsonArray().contains(item.get(single))
                    && !(single.equals("cityId") && e.getValue().getAsJsonArray().contains(new JsonPrimitive(888888)))) {
                return false;
            }
            if (PAGING.contains(e.getKey()) || !e.getValue().isJsonPrimitive()) continue;
            String value = e.getValue().getAsString();
            if (value.isEmpty() || value.equals("-1") || e.getKey().equals("cityId") && value.equals("0")) continue; // city 0: not open, any city
            if (Set.of("name", "title").contains(e.getKey()) && item.has(e.getKey())) { // searched by part of a name
                if (!item.get(e.getKey()).isJsonPrimitive() || !item.get(e.getKey()).getAsString().contains(value)) return false;
            } else if (e.getKey().equalsIgnoreCase("keyword")) {
                boolean found = false;
                for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                    found |= field.getValue().isJsonPrimitive() && field.getValue().getAsString().contains(value);
                }
                if (!found) return false;
            } else if ((item.has(e.getKey()) || e.getKey().equals("topicId")) && !same(item.get(e.getKey()), value)) { // a topic's list: only its posts
                return false;
            }
        }
        return true;
    }

    /** the caller's view of an item: its like and collect status for this user */
    private JsonObject view(JsonObject item, Call c) {
        JsonObject copy = item.deepCopy();
        copy.remove("password");
        Long user = c.userOrNull();
        String key = ":" + item.get("id") + ":" + user;
        boolean liked = user != null && marks.stream().anyMatch(m -> m.startsWith("like:") && m.endsWith(key));
        boolean collected = user != null && marks.stream().anyMatch(m -> m.startsWith("collect:") && m.endsWith(key));
        copy.addProperty("likeStatus", liked ? 1 : 0);
        copy.addProperty("collectStatus", collected ? 1 : 0);
        for (Map.Entry<String, JsonElement> e : copy.entrySet()) { // served files are named relative to this server
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("files/")) e.setValue(new JsonPrimitive(baseUrl() + e.getValue().getAsString()));
        }
        return copy;
    }

    private JsonArray filtered(String table, JsonObject condition, Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject item : rows(table)) if (matches(item, condition)) out.add(view(item, c));
        return out;
    }

    private JsonArray filteredMine(String table, JsonObject condition, Call c) {
        long user = c.user();
        JsonArray out = new JsonArray();
        for (JsonObject item : rows(table)) if (owned(item, user) && matches(item, condition)) out.add(view(item, c));
        return out;
    }

    private static int intOf(JsonObject body, int fallback, String... names) {
        for (String name : names) {
            JsonElement e = body.get(name);
            if (e != null && e.isJsonPrimitive()) return e.getAsInt();
        }
        return fallback;
    }

    /**
     * One page of the items passing the request's condition (and the fixed filter pairs), in the shape the
     * app's page classes read: content/records, pageNo/current, pageSize/size, total, pages.
     */
    private JsonObject pageOf(JsonArray all, JsonObject body) {
        int pageNo = Math.max(1, intOf(body, 1, "pageNo", "page", "current"));
        int pageSize = Math.max(1, intOf(body, 10, "pageSize", "pagesize", "size"));
        JsonArray content = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) content.add(all.get(i));
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.add("records", content);
        page.addProperty("pageNo", pageNo);
        page.addProperty("current", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("size", pageSize);
        page.addProperty("total", all.size());
        page.addProperty("pages", (all.size() + pageSize - 1) / pageSize);
        page.addProperty("last", pageNo * pageSize >= all.size());
        return page;
    }

    private static JsonObject condition(Call c, Object... fixed) {
        JsonObject condition = c.body.has("condition") && c.body.get("condition").isJsonObject()
                ? c.body.getAsJsonObject("condition").deepCopy() : new JsonObject();
        for (int i = 0; i < fixed.length; i += 2) condition.add((String) fixed[i], GSON.toJsonTree(fixed[i + 1]));
        return condition;
    }

    private Handler page(String table, boolean mine, Object... fixed) {
        return c -> pageOf(mine ? filteredMine(table, condition(c, fixed), c) : filtered(table, condition(c, fixed), c), c.body);
    }

    /** recommend rows: the posts the rows open (content types 1, 2, 3 and 15), each naming the post it opens as businessId */
    private Handler recommend() {
        return c -> {
            JsonArray shown = new JsonArray();
            for (JsonElement e : filtered("content", condition(c), c)) if (Set.of("1", "2", "3", "15").contains(String.valueOf(e.getAsJsonObject().get("contentType")))) shown.add(e);
            JsonObject page = pageOf(shown, c.body);
            for (JsonElement row : page.getAsJsonArray("content")) row.getAsJsonObject().add("businessId", row.getAsJsonObject().get("id"));
            return page;
        };
    }

    /** the posts of one kind; the phone's position (lostLatitude, lostLongitude) is sent for distance, not as a condition */
    private Handler category(String category) {
        return c -> {
            JsonObject condition = condition(c, "category", category), phone = condition(c);
            condition.remove("lostLatitude");
            condition.remove("lostLongitude");
            JsonObject page = pageOf(filtered("content", condition, c), c.body);
            for (JsonElement row : page.getAsJsonArray("content")) withDistance(row.getAsJsonObject(), phone);
            return page;
        };
    }

    /** the post with its distance in metres from the phone's position sent to its place (lostLatitude, lostLongitude) */
    private static JsonObject withDistance(JsonObject post, JsonObject phone) {
        try {
            double lat1 = Math.toRadians(phone.get("lostLatitude").getAsDouble()), lon1 = Math.toRadians(phone.get("lostLongitude").getAsDouble());
            double lat2 = Math.toRadians(post.get("lostLatitude").getAsDouble()), lon2 = Math.toRadians(post.get("lostLongitude").getAsDouble());
            if (lat2 != 0 || lon2 != 0) post.addProperty("distance", 6371000 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1)))); // on the earth's mean radius; 0 is a place not chosen
        } catch (RuntimeException notLocated) { // no position sent, or no place kept
        }
        return post;
    }

    /**
     * the course videos the pager shows after the opened one (id): the others, of the doctor sent (0: any), and for
     * the search form those matching the search label (secondLabel)
     */
    private Handler slideVideos() {
        return c -> {
            JsonObject condition = condition(c);
            JsonElement opened = condition.remove("id");
            if (condition.has("doctorId") && condition.get("doctorId").getAsLong() == 0) condition.remove("doctorId");
            if (condition.has("secondLabel")) condition.add("keyword", condition.remove("secondLabel"));
            JsonArray others = new JsonArray();
            for (JsonElement e : filtered("video", condition, c)) if (opened == null || !same(e.getAsJsonObject().get("id"), opened.getAsString())) others.add(e);
            return pageOf(others, c.body);
        };
    }

    private Handler list(String table) {
        return c -> filtered(table, c.body, c);
    }

    private Handler mine(String table) {
        return c -> filteredMine(table, c.body, c);
    }

    private Handler info(String table) {
        return c -> view(find(table, c, false, "id", "businessId=id"), c);
    }

    /** the first item of a read-only table that passes the request's fields (settings, versions, weather…) */
    private Object one(String table, Call c) {
        JsonArray found = filtered(table, c.body, c);
        return found.size() > 0 ? found.get(0) : new JsonObject();
    }

    /** the caller's club membership: their ivy pet, a flower per diary, their exchanges; 12105 before a pet is added */
    private Object ivyUser(Call c) {
        JsonObject pet = null;
        for (JsonObject item : rows("ivy_pet")) if (owned(item, c.user()) && pet == null) pet = item;
        if (pet == null) throw new ApiError(12105, "请先添加宠物");
        JsonObject user = new JsonObject();
        user.addProperty("flowerCount", countMine("ivy_diary", c, "-", 0));
        user.addProperty("exchangeCount", countMine("ivy_exchange", c, "-", 0));
        user.add("petInfo", pet);
        return user;
    }

    /** like add, with createTime in epoch millis, as the ivy screens read it */
    private Handler addTimed(String table) {
        return c -> {
            JsonObject item = addItem(table, c);
            item.addProperty("createTime", System.currentTimeMillis());
            return idOf(item);
        };
    }

    /** a guardian of the caller's pet; guardianUserId is the user with the phone sent (the row's own id for a phone not registered) */
    private Object inviteGuardian(Call c) {
        JsonObject guardian = addItem("guardian", c);
        JsonObject user = userByPhone(String.valueOf(c.str("phoneNumber")));
        guardian.addProperty("guardianUserId", idOf(user != null ? user : guardian));
        if (user != null) guardianMsg(guardian, 0, c); // a registered user is asked on its tag screen
        return idOf(guardian);
    }

    /** a message to the guardian about the caller's pet: 0 asks it to guard, 2 says it was deleted */
    private JsonObject guardianMsg(JsonObject guardian, int msgType, Call c) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", nextId++);
        msg.add("userId", guardian.get("guardianUserId"));
        msg.addProperty("guardianId", idOf(guardian));
        msg.add("petNo", guardian.get("petNo"));
        msg.add("cardNo", guardian.get("cardNo"));
        msg.addProperty("petOwner", c.user());
        msg.add("petOwnerName", userItem(c.user()).get("nickname"));
        msg.addProperty("msgType", msgType);
        msg.addProperty("msgStatus", 0);
        rows("guardian_msg").add(msg);
        return msg;
    }

    /** msgStatus 1 agrees to an invitation, which puts the pet in the guardian's list, or acknowledges; 2 refuses it */
    private Object handleGuardianMsg(Call c) {
        JsonObject msg = find("guardian_msg", c, true, "msgId=id");
        msg.add("msgStatus", c.body.get("msgStatus"));
        for (JsonObject g : rows("guardian")) if (msg.get("msgType").getAsInt() == 0 && same(g.get("id"), msg.get("guardianId").getAsString())) {
            if (same(msg.get("msgStatus"), "1")) g.addProperty("accepted", true);
            else rows("guardian").remove(g);
            break;
        }
        return "ok";
    }

    private Handler add(String table) {
        return c -> idOf(addItem(table, c));
    }

    private Handler modify(String table, String... keys) {
        return c -> {
            JsonObject item = find(table, c, true, keys);
            for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("userId")) item.add(e.getKey(), e.getValue());
            }
            return "ok";
        };
    }

    private Handler remove(String table, String... keys) {
        return c -> {
            rows(table).remove(find(table, c, true, keys));
            return "ok";
        };
    }

    private static void count(JsonObject item, String field, int delta) {
        int now = item.has(field) && item.get(field).isJsonPrimitive() ? item.get(field).getAsInt() : 0;
        item.addProperty(field, Math.max(0, now + delta));
    }

    /** operate 1 likes, 0 takes the like back; likeCount follows, once per user */
    private Handler like(String table, String key) {
        return c -> {
            JsonObject item = find(table, c, false, key);
            String mark = "like:" + table + ":" + item.get("id") + ":" + c.user();
            boolean like = !"0".equals(c.str("operate"));
            if (like ? marks.add(mark) : marks.remove(mark)) count(item, "likeCount", like ? 1 : -1);
            return "ok";
        };
    }

    /**
     * puts the item among the caller's favourites (operate 1) or takes it out (operate 0); without operate, as the
     * article screen sends it, the call toggles. collectCount follows.
     */
    private Handler collect(String table) {
        return c -> {
            JsonObject item = find(table, c, false, "businessId=id", "id");
            String mark = "collect:" + table + ":" + item.get("id") + ":" + c.user();
            if (c.str("operate") != null ? "0".equals(c.str("operate")) : marks.contains(mark)) {
                uncollect(table, item, c);
            } else if (marks.add(mark)) {
                count(item, "collectCount", 1);
                JsonObject favorite = item.deepCopy();
                favorite.remove("id");
                favorite.remove("userId");
                favorite.add("businessId", item.get("id"));
                favorite.addProperty("businessTable", table);
                // its kind, as the favourites' tabs ask (optType) and open it (businessType: a post's kind, 8 a course,
                // 10 an article, 11 a doctor's video, 14 a disease case)
                favorite.addProperty("optType", Map.of("content", 2, "disease_case", 3).getOrDefault(table, 1));
                favorite.add("businessType", table.equals("content") ? item.get("contentType")
                        : new JsonPrimitive(Map.of("curriculum", 8, "article", 10, "video", 11, "disease_case", 14).get(table)));
                if (table.equals("disease_case")) favorite.add("diseaseCaseDTO", view(item, c)); // the 病例 tab reads the case nested
                addItem("favorite", favorite, c);
            }
            return "ok";
        };
    }

    private void uncollect(String table, JsonObject item, Call c) {
        if (marks.remove("collect:" + table + ":" + item.get("id") + ":" + c.user())) count(item, "collectCount", -1);
        rows("favorite").removeIf(f -> owned(f, c.user()) && same(f.get("businessId"), item.get("id").getAsString())
                && f.get("businessTable").getAsString().equals(table));
    }

    private Object cancelFavorite(Call c) {
        String id = c.str("businessId") != null && !c.str("businessId").equals("0") ? c.str("businessId") : c.str("id");
        for (JsonObject f : new ArrayList<>(rows("favorite"))) {
            if (owned(f, c.user()) && (same(f.get("businessId"), id) || same(f.get("id"), id))) {
                String table = f.get("businessTable").getAsString();
                for (JsonObject item : rows(table)) if (same(item.get("id"), f.get("businessId").getAsString())) uncollect(table, item, c);
            }
        }
        return "ok";
    }

    private int countMine(String table, Call c, String field, int value) {
        int n = 0;
        for (JsonObject item : rows(table)) {
            if (owned(item, c.user()) && (!item.has(field) || item.get(field).getAsInt() == value)) n++;
        }
        return n;
    }

    private Object clearMine(String table, Call c) {
        long user = c.user();
        rows(table).removeIf(item -> owned(item, user));
        return "ok";
    }

    private Object addAll(Call c) {
        if (c.json.isJsonArray()) {
            for (JsonElement e : c.json.getAsJsonArray()) if (e.isJsonObject()) addItem("motion_count", e.getAsJsonObject(), c);
        }
        return "ok";
    }

    // ------------------------------------------------------------------ accounts

    private Object sendSmsCode(Call c) {
        String phone = c.str("phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return "ok";
    }

    private void checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) throw new ApiError(400, "验证码错误");
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject user : rows("user")) if (same(user.get("phone"), phone)) return user;
        return null;
    }

    private JsonObject userItem(long userId) {
        for (JsonObject user : rows("user")) if (idOf(user) == userId) return user;
        throw new ApiError(401, "请先登录");
    }

    private JsonObject newUser(String phone, String password, JsonElement cityId) {
        JsonObject user = new JsonObject();
        long id = nextId++;
        user.addProperty("id", id);
        user.addProperty("userId", id);
        user.addProperty("phone", phone);
        user.addProperty("username", phone);
        user.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
        user.addProperty("password", password);
        user.addProperty("headId", "");
        user.addProperty("status", 1);
        user.add("cityId", cityId == null ? new JsonPrimitive(0) : cityId);
        rows("user").add(user);
        return user;
    }

    private Object register(Call c) {
        String phone = c.str("phone");
        checkCode(phone, c.str("code"));
        if (userByPhone(phone) != null) throw new ApiError(400, "该手机号已注册");
        if (c.str("password") == null || c.str("password").isEmpty()) throw new ApiError(400, "密码不能为空");
        return String.valueOf(idOf(newUser(phone, c.str("password"), c.body.get("cityId"))));
    }

    private JsonObject loginByPassword(String[] pair) {
        JsonObject user = userByPhone(pair[0]);
        if (user == null || !same(user.get("password"), pair[1])) throw new ApiError(400, "账号或密码错误");
        return login(user);
    }

    private JsonObject loginByCode(String[] pair) {
        checkCode(pair[0], pair[1]);
        smsCodes.remove(pair[0]);
        JsonObject user = userByPhone(pair[0]);
        return login(user != null ? user : newUser(pair[0], null, null));
    }

    /** a new token for the user, in the app's LoginDto shape */
    private JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, idOf(user));
        JsonObject dto = new JsonObject();
        dto.addProperty("token", token);
        dto.add("userInfo", userView(user));
        dto.add("nickname", user.get("nickname"));
        dto.add("username", user.get("username"));
        dto.addProperty("headUrl", headUrl(user));
        dto.addProperty("authStatus", 0);
        dto.addProperty("petOwner", rows("pet").stream().noneMatch(p -> owned(p, idOf(user))));
        return dto;
    }

    /** the address of the user's avatar: an uploaded file is served from /files/ */
    private String headUrl(JsonObject user) {
        String head = user.has("headId") && !user.get("headId").isJsonNull() ? user.get("headId").getAsString() : "";
        return files.containsKey(head) ? baseUrl() + "files/" + head : head;
    }

    private JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.addProperty("headId", headUrl(user)); // the profile and the Me tab load it as the avatar
        view.add("newCityId", user.get("cityId")); // the app keeps the user's city under both names
        return view;
    }

    private Object modifyUser(Call c) {
        JsonObject user = userItem(c.user());
        for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
            if (!Set.of("id", "userId", "phone", "password").contains(e.getKey())) user.add(e.getKey(), e.getValue());
        }
        if (c.body.has("newCityId")) user.add("cityId", c.body.get("newCityId"));
        return userView(user);
    }

    private Object modifyPassword(Call c) {
        JsonObject user = userItem(c.user());
        if (!same(user.get("password"), String.valueOf(c.str("oldPassword")))) throw new ApiError(400, "原密码错误");
        user.addProperty("password", c.str("password"));
        return "ok";
    }

    private Object resetPassword(Call c) {
        checkCode(c.str("phone"), c.str("code"));
        JsonObject user = userByPhone(c.str("phone"));
        if (user == null) throw new ApiError(400, "该手机号未注册");
        user.addProperty("password", c.str("password"));
        smsCodes.remove(c.str("phone"));
        return "ok";
    }

    private Object checkPassword(Call c) {
        JsonObject user = userItem(c.user());
        if (!same(user.get("password"), String.valueOf(c.str("password")))) throw new ApiError(400, "密码错误");
        return "ok";
    }

    private Object updatePhone(Call c) {
        JsonObject user = userItem(c.user());
        checkCode(c.str("phone"), c.str("code"));
        if (userByPhone(c.str("phone")) != null) throw new ApiError(400, "该手机号已注册");
        user.addProperty("phone", c.str("phone"));
        smsCodes.remove(c.str("phone"));
        return "ok";
    }

    // ------------------------------------------------------------------ items with more than a store

    private Object addPet(Call c) {
        JsonObject pet = addItem("pet", c);
        pet.addProperty("createTime", System.currentTimeMillis()); // PetDto reads it as a Long
        if (!pet.has("petNo") || pet.get("petNo").isJsonNull() || pet.get("petNo").getAsString().isEmpty()) {
            pet.addProperty("petNo", "P" + idOf(pet));
        }
        if (!pet.has("petStatus")) pet.addProperty("petStatus", 0); // not registered yet
        return pet.get("petNo").getAsString();
    }

    /**
     * the pet's steps by day, from the app's uploads (motion counts, added up) and its GPS tags' reports (a report's
     * stepNum is the tag's count of that day so far: the day's newest counts), with walk time: today's, the last 7
     * days' (with their average), in total, and since the first day with steps; the best 3 days
     */
    private Object motionSummary(Call c) {
        JsonObject pet = find("pet", c, false, "petNo");
        LocalDate now = LocalDate.now();
        String today = now.toString();
        TreeMap<LocalDate, Long> steps = new TreeMap<>();
        long todayMs = 0;
        for (JsonObject count : rows("motion_count")) {
            if (!same(count.get("petNo"), c.str("petNo")) || !count.has("motionCount")) continue;
            steps.merge(dayOf(count.has("writeTime") ? count.get("writeTime").getAsLong() : 0), count.get("motionCount").getAsLong(), Long::sum);
        }
        for (JsonObject tag : rows("tag")) {
            if (!same(tag.get("petNo"), c.str("petNo"))) continue;
            Map<LocalDate, Long> tagSteps = new HashMap<>();
            for (JsonElement r : tagReports(tag.get("cardNo").getAsString(), null)) { // oldest first: each day's newest stays
                if (r.getAsJsonObject().has("stepNum")) tagSteps.put(dayOf(r.getAsJsonObject().get("timestamp").getAsLong()), r.getAsJsonObject().get("stepNum").getAsLong());
            }
            tagSteps.forEach((day, n) -> steps.merge(day, n, Long::sum));
        }
        for (JsonObject walk : rows("walk")) {
            if (same(walk.get("petNo"), c.str("petNo")) && walk.has("motionMs") && walk.get("createTime").getAsString().startsWith(today)) {
                todayMs += walk.get("motionMs").getAsLong();
            }
        }
        JsonObject summary = new JsonObject();
        summary.add("petNo", pet.get("petNo"));
        summary.add("petHeadId", pet.get("headId"));
        summary.add("petNickname", pet.get("nickname"));
        summary.add("breed", pet.get("breed"));
        summary.add("breedOther", pet.get("breedOther"));
        summary.add("petType", pet.get("petType"));
        summary.add("birthday", pet.get("birthday"));
        summary.addProperty("motionCount", steps.getOrDefault(now, 0L));
        summary.addProperty("totalMotionCount", steps.values().stream().mapToLong(Long::longValue).sum());
        summary.addProperty("motionMillisecond", todayMs);
        JsonObject type = new JsonObject();
        type.add("petType", pet.get("petType"));
        JsonElement goal = filtered("motion_goal", type, c).get(0).getAsJsonObject().get("achieveMotionCount"); // the day's goal
        summary.add("achieveMotionCount", goal);
        LocalDate first = steps.isEmpty() || steps.firstKey().isAfter(now) ? now : steps.firstKey();
        summary.addProperty("statisticsCreateDate", first.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        summary.addProperty("totalDays", ChronoUnit.DAYS.between(first, now) + 1);
        JsonArray days = new JsonArray(), best = new JsonArray(); // the last 7 days, oldest first (DaysMotionDataListDTO)
        long week = 0;
        for (LocalDate day = now.minusDays(6); !day.isAfter(now); day = day.plusDays(1)) {
            JsonObject d = motionDay(day, steps.getOrDefault(day, 0L));
            d.add("achieveMotionCount", goal);
            days.add(d);
            week += steps.getOrDefault(day, 0L);
        }
        summary.add("daysMotionDataList", days);
        summary.addProperty("sevenDaysAvgMotionCount", Math.round(week / 7.0));
        steps.entrySet().stream().filter(e -> e.getValue() > 0).sorted(Map.Entry.<LocalDate, Long>comparingByValue().reversed()).limit(3)
                .forEach(e -> best.add(motionDay(e.getKey(), e.getValue()))); // the best 3 days, most steps first (MotionRankingListDTO)
        summary.add("motionRankingList", best);
        JsonArray reports = tagReports(c.str("cardNo"), null);
        summary.add("electricQuantity", reports.size() > 0 ? reports.get(reports.size() - 1).getAsJsonObject().get("electricQuantity") : new JsonPrimitive(0));
        return summary;
    }

    private static JsonObject motionDay(LocalDate day, long count) {
        JsonObject d = new JsonObject();
        d.addProperty("motionDate", day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        d.addProperty("week", String.valueOf("一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1)));
        d.addProperty("motionCount", count);
        return d;
    }

    private static LocalDate dayOf(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static JsonObject withAddressStr(JsonObject address) {
        StringBuilder s = new StringBuilder();
        for (String part : new String[]{"provinceName", "cityName", "districtName", "addressDetail"}) {
            JsonElement e = address.get(part);
            if (e != null && e.isJsonPrimitive()) s.append(e.getAsString());
        }
        address.addProperty("addressStr", s.toString());
        String phone = address.has("phone") ? address.get("phone").getAsString() : "";
        address.addProperty("maskPhone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        return address;
    }

    // ------------------------------------------------------------------ tags (the device reports through /dev/tag_position)

    /** binds a tag of the served stock to the caller's pet: it joins the pet's card list and lights its rights */
    private Object bindCard(Call c) {
        JsonObject pet = find("pet", c, true, "petNo");
        for (JsonObject tag : rows("tag")) if (same(tag.get("cardNo"), c.str("cardNo"))) throw new ApiError(11017, "该犬牌已被绑定");
        JsonObject tag = null;
        for (JsonObject card : rows("card")) if (same(card.get("cardNo"), String.valueOf(c.str("cardNo")))) tag = card.deepCopy();
        if (tag == null) throw new ApiError(400, "犬牌号不存在");
        tag.add("petNo", pet.get("petNo"));
        tag.addProperty("userId", c.user());
        tag.addProperty("bindTime", System.currentTimeMillis());
        tag.addProperty("status", 1); // 0 禁用, 1 正常
        tag.addProperty("expiryDate", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
        rows("tag").add(tag);
        if (!pet.has("petCardList")) pet.add("petCardList", new JsonArray());
        JsonObject card = new JsonObject(); // CardBean
        for (String key : new String[]{"cardNo", "cardVersion", "cardVersionName", "bluetoothLabel"}) card.add(key, tag.get(key));
        pet.getAsJsonArray("petCardList").add(card);
        pet.addProperty("bindCardNumber", pet.getAsJsonArray("petCardList").size());
        pet.add("cardNo", tag.get("cardNo")); // the pager's binding block reads the pet's tag
        pet.addProperty("petCardStatus", 1);
        lightRights(pet);
        return "ok";
    }

    /** the tags of the stock no pet is bound to yet, as the bind screen's rows read them (PetNoListBean) */
    private Object unboundCards(Call c) {
        c.user();
        JsonArray out = new JsonArray();
        for (JsonObject card : rows("card")) {
            if (rows("tag").stream().anyMatch(tag -> same(tag.get("cardNo"), card.get("cardNo").getAsString()))) continue;
            JsonObject row = card.deepCopy();
            row.add("skuName", card.get("cardVersionName"));
            out.add(row);
        }
        return out;
    }

    /** the pets of the user with the phone sent, with the owner's name; none for an unknown phone or an owner of another city (0: any) */
    private Object ownerPets(Call c) {
        c.user();
        JsonObject owner = userByPhone(String.valueOf(c.str("phone")));
        String city = c.str("cityId") == null || c.str("cityId").isEmpty() ? "0" : c.str("cityId");
        JsonArray out = new JsonArray();
        if (owner == null || !city.equals("0") && !same(owner.get("cityId"), "0") && !same(owner.get("cityId"), city)) return out;
        for (JsonObject pet : rows("pet")) {
            if (!owned(pet, idOf(owner))) continue;
            JsonObject view = view(pet, c);
            view.add("petOwnerName", owner.get("nickname"));
            out.add(view);
        }
        return out;
    }

    private Object unbindCard(Call c) {
        JsonObject pet = find("pet", c, true, "petNo");
        rows("tag").remove(find("tag", c, true, "cardNo"));
        rows("tag_report").removeIf(r -> same(r.get("cardNo"), c.str("cardNo"))); // its history goes with it
        JsonArray cards = pet.getAsJsonArray("petCardList");
        for (int i = cards.size() - 1; i >= 0; i--) if (same(cards.get(i).getAsJsonObject().get("cardNo"), c.str("cardNo"))) cards.remove(i);
        pet.addProperty("bindCardNumber", cards.size());
        if (same(pet.get("cardNo"), c.str("cardNo"))) { pet.remove("cardNo"); pet.addProperty("petCardStatus", 0); }
        return "ok";
    }

    private static void lightRights(JsonObject pet) {
        if (!pet.has("rightsLevel") || pet.get("rightsLevel").getAsInt() < 1) pet.addProperty("rightsLevel", 1);
    }

    /** 0 working, 1 not connected (nothing reported yet), 2 low battery (below 20%) */
    private int cardStatus(String cardNo) {
        JsonArray reports = tagReports(cardNo, null);
        if (reports.size() == 0) return 1;
        JsonElement battery = reports.get(reports.size() - 1).getAsJsonObject().get("electricQuantity");
        return battery != null && battery.getAsInt() < 20 ? 2 : 0;
    }

    /** the caller's bound tags (those in cardNoList, when given) as CardInfoListDto, with their status */
    private Object cardInfos(Call c) {
        JsonElement wanted = c.body.get("cardNoList");
        JsonArray out = new JsonArray();
        for (JsonObject tag : rows("tag")) {
            if (!owned(tag, c.user()) || wanted != null && wanted.isJsonArray() && !wanted.getAsJsonArray().contains(tag.get("cardNo"))) continue;
            JsonObject info = tag.deepCopy();
            info.addProperty("isExpire", info.get("expiryDate").getAsLong() < System.currentTimeMillis());
            JsonObject status = new JsonObject();
            status.addProperty("cardStatus", cardStatus(tag.get("cardNo").getAsString()));
            info.add("zcbCardStatusInfo", status);
            out.add(info);
        }
        return out;
    }

    /** a tag's reported positions, oldest first; of one day when named (yyMMdd, as the footprint screen asks) */
    private JsonArray tagReports(String cardNo, String day) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows("tag_report")) {
            if (same(r.get("cardNo"), String.valueOf(cardNo)) && (day == null || same(r.get("date"), day))) out.add(r.deepCopy());
        }
        return out;
    }

    /** PetGpsBean: the tag's switch, mode, battery and steps, with its newest position */
    private Object realtime(Call c) {
        JsonObject tag = find("tag", c, true, "cardNo");
        JsonArray reports = tagReports(c.str("cardNo"), null), last = new JsonArray();
        JsonObject gps = new JsonObject();
        gps.add("realtimeStatus", tag.get("realtimeStatus"));
        gps.add("deviceSchema", tag.get("deviceSchema")); // the power mode schema_update stored
        if (reports.size() > 0) {
            JsonObject r = reports.get(reports.size() - 1).getAsJsonObject();
            gps.add("electricQuantity", r.get("electricQuantity"));
            gps.add("stepNum", r.get("stepNum"));
            last.add(r);
        }
        gps.add("locationList", last);
        return gps;
    }

    private Object reportTag(JsonObject body) {
        JsonObject card = rows("card").stream().filter(s -> same(s.get("cardNo"), body.has("cardNo") ? body.get("cardNo").getAsString() : "")).findFirst().orElse(null);
        if (card == null) throw new ApiError(404, "犬牌号不存在");
        JsonObject report = body.deepCopy();
        report.add("deviceId", card.get("deviceId")); // the tag's own, as the stock serves it
        long time = report.has("timestamp") ? report.get("timestamp").getAsLong() : System.currentTimeMillis();
        report.addProperty("timestamp", time);
        report.addProperty("date", new SimpleDateFormat("yyMMdd").format(new Date(time)));
        report.addProperty("time", new SimpleDateFormat("HH:mm:ss").format(new Date(time)));
        report.addProperty("isAmapFlag", "0"); // a GPS position, which the app converts to the map's
        rows("tag_report").add(report);
        rows("tag_report").sort(Comparator.comparingLong(r -> r.get("timestamp").getAsLong())); // by the time taken, not of arrival
        return "ok";
    }

    /** a paid order, with the redeem code its tag is claimed by */
    private Object orderPaid(String orderNo) {
        for (JsonObject order : rows("order")) {
            if (same(order.get("orderNo"), String.valueOf(orderNo))) {
                order.addProperty("status", ORDER_PAID);
                order.addProperty("cardRedeemCode", String.format("%08d", random.nextInt(100000000)));
                return "ok";
            }
        }
        throw new ApiError(404, "数据不存在");
    }

    /** the chosen address is status 1, the caller's others 0 */
    private Object selectAddress(Call c) {
        JsonObject chosen = find("address", c, true, "id");
        for (JsonObject a : rows("address")) if (owned(a, c.user())) a.addProperty("status", a == chosen ? 1 : 0);
        return "ok";
    }

    /** the merchants a coupon names in its comma list of ids (all of them without ids); the location only orders the real list */
    private Object merchantList(Call c) {
        JsonElement ids = condition(c).get("ids");
        List<String> wanted = ids != null && ids.isJsonPrimitive() ? java.util.Arrays.asList(ids.getAsString().split(",")) : List.of();
        JsonArray out = new JsonArray();
        for (JsonObject m : rows("merchant")) if (wanted.isEmpty() || wanted.contains(m.get("id").getAsString())) out.add(view(m, c));
        return pageOf(out, c.body);
    }

    private Object selectedAddress(Call c) {
        JsonArray mine = filteredMine("address", new JsonObject(), c);
        for (JsonElement a : mine) if (same(a.getAsJsonObject().get("status"), "1")) return a;
        return mine.size() > 0 ? mine.get(0) : null;
    }

    /** names the caller as the item's author, under the field names the app reads */
    private JsonObject withAuthor(JsonObject item, Call c, String name, String head) {
        JsonObject user = userItem(c.user());
        item.add(name, user.get("nickname"));
        item.addProperty(head, headUrl(user));
        item.addProperty("authorId", c.user());
        return item;
    }

    /**
     * a comment on a post, article or merchant; a reply (parentId set) also joins its parent's children. The owner
     * of the post commented on (or of the comment replied to) gets a message.
     */
    private Object addComment(Call c) {
        JsonObject comment = withAuthor(addItem("comment", c), c, "nickname", "headId"), replied = null;
        comment.addProperty("likeCount", 0);
        comment.addProperty("createTime", String.valueOf(System.currentTimeMillis())); // comment rows read it as millis
        if (!comment.has("parentId") || same(comment.get("parentId"), "0")) {
            comment.addProperty("parentId", 0);
            for (String table : new String[]{"content", "merchant", "curriculum", "video"}) {
                for (JsonObject item : rows(table)) {
                    if (same(item.get("id"), String.valueOf(c.str("businessId")))) count(item, "commentCount", 1);
                }
            }
        } else {
            for (JsonObject parent : rows("comment")) {
                if (same(parent.get("id"), c.str("parentId"))) {
                    if (!parent.has("children")) parent.add("children", new JsonArray());
                    parent.getAsJsonArray("children").add(comment.deepCopy());
                    replied = parent;
                }
            }
        }
        notifyOwner(comment, replied, c);
        return idOf(comment); // the app reads the new comment's id
    }

    /**
     * a message (MyMessageDto) for the user whose post was commented on, or whose comment was replied to, when that
     * is another user (receiverId); its userId is the post's author, by which the list opens the post as the user's
     * own. Its kind is what the message list opens: a comment on a post by the post's kind (1 picture, 3 lost pet,
     * 4 transfer, 5 adoption, 6 pet love, 7 video), a reply as 2 with the post's contentType.
     */
    private void notifyOwner(JsonObject comment, JsonObject replied, Call c) {
        JsonObject post = null;
        for (JsonObject item : rows("content")) if (same(item.get("id"), String.valueOf(c.str("businessId")))) post = item;
        JsonObject about = replied != null ? replied : post;
        if (about == null || !about.has("userId") || owned(about, c.user()) || rows("user").stream().noneMatch(u -> owned(u, about.get("userId").getAsLong()))) return;
        JsonObject author = userItem(c.user()), message = new JsonObject();
        int kind = post != null && post.has("contentType") ? post.get("contentType").getAsInt() : 0;
        message.addProperty("id", nextId++);
        message.add("receiverId", about.get("userId"));
        message.add("userId", post != null ? post.get("userId") : null);
        message.add("nickname", author.get("nickname"));
        message.addProperty("headId", headUrl(author));
        message.addProperty("behavior", replied != null ? "回复了你的评论" : "评论了你的动态");
        message.add("businessText", about.get("content"));
        message.add("content", comment.get("content"));
        message.add("businessId", post != null ? post.get("id") : comment.get("businessId"));
        message.addProperty("businessType", replied != null ? 2 : Map.of(2, 1, 7, 3, 4, 4, 5, 5, 6, 6, 1, 7).getOrDefault(kind, 0));
        message.add("subBusinessId", comment.get("id"));
        message.addProperty("subBusinessType", kind);
        message.addProperty("deleteFlag", 1); // the list replies to and opens messages flagged 1
        message.addProperty("likeCount", 0);
        message.addProperty("createTime", String.valueOf(System.currentTimeMillis())); // the list reads it as millis
        rows("message").add(0, message);
    }

    /** a system message from the operators' push console for the user with the phone, as SystemMessageDetailDto reads it */
    private Object pushMessage(JsonObject body) {
        JsonObject user = userByPhone(body.has("phone") ? body.get("phone").getAsString() : "");
        if (user == null) throw new ApiError(404, "用户不存在");
        JsonObject message = body.deepCopy();
        message.remove("phone");
        long now = System.currentTimeMillis();
        message.addProperty("id", nextId++);
        message.add("userId", user.get("id"));
        message.addProperty("pushTime", now);
        message.addProperty("createTime", String.valueOf(now)); // the message list reads it as millis
        rows("system_message").add(0, message);
        return idOf(message);
    }

    /** an unpaid order for the productCount (1 when not sent) of the product (or renewal) the app names; the pay stand-in leaves it unpaid */
    private Object createOrder(Call c) {
        JsonObject order = addItem("order", c);
        order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + idOf(order));
        order.addProperty("orderTime", System.currentTimeMillis()); // OrderBean and the paying screen read it as ms
        order.addProperty("status", ORDER_UNPAID);
        int count = Math.max(1, intOf(c.body, 1, "productCount"));
        for (JsonObject product : rows("product")) {
            if (same(product.get("id"), String.valueOf(c.str("productId")))) {
                order.add("productName", product.get("productName"));
                order.add("productPrice", product.get("price")); // the records list reads these: the unit price and the count
                order.addProperty("productTotal", count);
                order.addProperty("price", product.get("price").getAsLong() * count); // the order's total, as the paying screen shows it
                order.addProperty("realAmount", product.get("price").getAsLong() * count);
            }
        }
        return view(order, c);
    }

    /** a coupon received by the caller, unused (status 0), with the activity coupon it comes from and its redeem code; once per user */
    private Object receiveCoupon(Call c) {
        for (JsonObject mine : rows("coupon")) if (owned(mine, c.user()) && same(mine.get("couponId"), String.valueOf(c.str("id")))) throw new ApiError(400, "您已领取过该优惠券");
        JsonObject coupon = new JsonObject();
        coupon.add("couponId", c.body.get("id"));
        coupon.addProperty("status", 0);
        coupon.addProperty("redeemCode", String.format("%08d", random.nextInt(100000000)));
        for (JsonObject a : rows("activity_coupon")) if (same(a.get("id"), String.valueOf(c.str("id")))) coupon.add("couponDetailDTO", a.deepCopy());
        return idOf(addItem("coupon", coupon, c));
    }

    /** an activity coupon with receive telling whether the caller has received it */
    private Object received(JsonObject activity, Call c) {
        Long user = c.userOrNull();
        activity.addProperty("receive", user != null && activity.has("id")
                && rows("coupon").stream().anyMatch(mine -> owned(mine, user) && same(mine.get("couponId"), activity.get("id").getAsString())));
        return activity;
    }

    /** the caller registers for certificates in a city: it becomes the caller's city */
    private Object syncRegister(Call c) {
        userItem(c.user()).add("cityId", c.body.get("openCityId"));
        rows("pet_register").removeIf(r -> owned(r, c.user()));
        addItem("pet_register", c);
        return "ok";
    }

    /** the caller's registration (in this city, if named) with the caller's pets; 3211 when there is none */
    private Object registration(Call c, String openCityId) {
        for (JsonObject r : rows("pet_register")) {
            if (owned(r, c.user()) && (openCityId == null || same(r.get("openCityId"), openCityId))) {
                JsonObject view = view(r, c);
                view.add("petList", filteredMine("pet", new JsonObject(), c));
                return view;
            }
        }
        throw new ApiError(3211, "请先完成办证登记");
    }

    // ------------------------------------------------------------------ uploads

    private JsonObject keep(byte[] bytes, String suffix) {
        String name = UUID.randomUUID().toString().replace("-", "") + (suffix == null || suffix.isEmpty() ? "" : "." + suffix);
        files.put(name, bytes);
        JsonObject result = new JsonObject();
        result.addProperty("id", name);
        result.addProperty("url", baseUrl() + "files/" + name);
        result.addProperty("fullPath", baseUrl() + "files/" + name);
        result.addProperty("thumbnailUrl", baseUrl() + "files/" + name);
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            result.addProperty("width", image == null ? 0 : image.getWidth());
            result.addProperty("height", image == null ? 0 : image.getHeight());
        } catch (IOException e) {
            result.addProperty("width", 0);
            result.addProperty("height", 0);
        }
        return result;
    }

    private Object uploadBase64(Call c) {
        String data = c.str("fileBase64");
        if (data == null) throw new ApiError(400, "文件不能为空");
        return keep(Base64.getMimeDecoder().decode(data.replaceFirst("^data:[^,]*,", "")), c.str("suffix"));
    }

    /** every file part of a multipart/form-data body */
    private JsonArray uploadMultipart(Call c) {
        String type = String.valueOf(c.exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) throw new ApiError(400, "文件不能为空");
        String body = new String(c.raw, StandardCharsets.ISO_8859_1);
        JsonArray out = new JsonArray();
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            String content = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            String file = name.group(1);
            out.add(keep(content.getBytes(StandardCharsets.ISO_8859_1), file.contains(".") ? file.substring(file.lastIndexOf('.') + 1) : ""));
        }
        if (out.size() == 0) throw new ApiError(400, "文件不能为空");
        return out;
    }
}
