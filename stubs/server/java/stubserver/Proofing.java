/*
 * Serves the proofing API from memory, built from one JSON data file. The constructor flattens
 * each book's nested catalogs into one map, parents before their sons, and each question's nested
 * sons into sub-questions. A sub-question carries parentQuestionId and questionIndex, and its
 * parent carries sonQuestionIds. It also stamps each question with the first catalog that lists
 * it. addRoutes binds each path to a handler. A handler resolves ids through user, book, catalog
 * and question, which answer 404 for an unknown id. New proof logs, proof infos, menus, details
 * and spot checks are kept only in this object's lists and maps. A question counts as waiting for
 * a user when the question sits in a leaf catalog and that user has no proof log on it. Lists are
 * paged either by page number or by a lastQuestionId cursor. Error report times are set once, when
 * the object is built, as that moment minus daysAgo days.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Request;

import static stubserver.StubServer.GSON;

/**
 * The question-proofing server (server type "SB103009"): every path BaseModel calls, answered from
 * the data file and from what earlier requests recorded. File paths ("...Url", a stem's img src)
 * starting with "/" are answered as URLs of this server. A question waits for a user until that
 * user has a proof log on it; a question belongs to the first book whose catalog lists it
 * (sourceBookId), and one listed by more than one book is a repeat.
 */
final class Proofing {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    // Shapes of the data file, filled by Gson.
    static final class User {
        String userId;
        List<String> menuIdList = new ArrayList<>();
    }

    static final class Book {
        String bookId, bookName;
        int publishStatus, inputProgress;
        List<String> coachUserIds = new ArrayList<>();
        List<Catalog> catalogs = new ArrayList<>();
    }

    static final class Catalog {
        String catalogId, catalogName;
        Integer publishStatus; // a parent without one takes the lowest of its sons'
        List<Catalog> sons = new ArrayList<>();
        List<String> questionIds = new ArrayList<>();
        transient String bookId, parentCatalogId;
    }

    static final class ErrorReport {
        String questionId;
        int daysAgo;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Book> books;
    private final Map<String, Catalog> catalogs = new LinkedHashMap<>(); // every catalog, parents first
    private final Map<String, JsonObject> questions = new LinkedHashMap<>(); // questions and sub-questions
    private final List<JsonObject> userTypes, proofLogs, proofInfos, spotChecks, details;
    private final List<String> spotCheckPlan;
    private final List<JsonObject> errorReports = new ArrayList<>(); // {questionId, time}, newest first

    Proofing(JsonObject data) {
        for (User u : list(data, "users", User.class)) users.put(u.userId, u);
        books = list(data, "books", Book.class);
        for (Book b : books) index(b.bookId, "0", b.catalogs);
        for (JsonObject q : list(data, "questions", JsonObject.class)) add(q, "0", 0);
        for (Catalog c : catalogs.values()) {
            for (String id : c.questionIds) {
                JsonObject q = question(id);
                if (!q.has("sourceBookId")) {
                    q.addProperty("sourceBookId", c.bookId);
                    q.addProperty("sourceCatalogId", c.catalogId);
                }
            }
        }
        userTypes = list(data, "questionUserTypes", JsonObject.class);
        proofLogs = list(data, "proofLogs", JsonObject.class);
        proofInfos = list(data, "proofInfos", JsonObject.class);
        spotChecks = list(data, "spotChecks", JsonObject.class);
        details = list(data, "questionDetails", JsonObject.class);
        spotCheckPlan = list(data, "spotCheckPlan", String.class);
        List<ErrorReport> reports = list(data, "errorReports", ErrorReport.class);
        reports.sort(Comparator.comparingInt(e -> e.daysAgo));
        long now = System.currentTimeMillis();
        for (ErrorReport e : reports) {
            question(e.questionId);
            JsonObject o = new JsonObject();
            o.addProperty("questionId", e.questionId);
            o.addProperty("time", now - e.daysAgo * DAY);
            errorReports.add(o);
        }
    }

    private static <T> List<T> list(JsonObject data, String name, Class<T> type) {
        List<T> list = GSON.fromJson(data.get(name), TypeToken.getParameterized(List.class, type).getType());
        return list == null ? new ArrayList<T>() : list;
    }

    private void index(String bookId, String parentId, List<Catalog> level) {
        for (Catalog c : level) {
            c.bookId = bookId;
            c.parentCatalogId = parentId;
            catalogs.put(c.catalogId, c);
            index(bookId, c.catalogId, c.sons);
        }
    }

    /** Flattens a question and its "sons" into sub-questions that point back at it. */
    private void add(JsonObject q, String parentId, int index) {
        String id = q.get("questionId").getAsString();
        JsonElement sons = q.remove("sons");
        q.addProperty("parentQuestionId", parentId);
        if (index > 0) q.addProperty("questionIndex", index);
        questions.put(id, q);
        if (sons == null) return;
        List<String> ids = new ArrayList<>();
        for (JsonElement son : sons.getAsJsonArray()) {
            add(son.getAsJsonObject(), id, ids.size() + 1);
            ids.add(son.getAsJsonObject().get("questionId").getAsString());
        }
        q.addProperty("sonQuestionIds", String.join(",", ids));
    }

    void addRoutes(StubServer s) {
        String api = "/api/v1/";
        s.route("GET", api + "questionProof/queryMyCoachPage", this::coachBooks);
        s.route("GET", api + "questionProof/queryProofCoachCatalogs", this::bookCatalogs);
        s.route("GET", api + "questionProof/queryQuestionsByCatalogId", this::catalogQuestions);
        s.route("POST", api + "questionProof/queryByBookIdAndCatalogIdPage", this::queuedQuestions);
        s.route("POST", api + "question", this::questionContents);
        s.route("POST", api + "repeatOperate/repeat/questionId", this::repeats);
        s.route("GET", api + "dictionaries/questionUserTypes", this::userTypes);
        s.route("GET", api + "proofInfo", this::proofInfos);
        s.route("POST", api + "proofInfo", this::saveProofInfos);
        s.route("POST", api + "proofLogs", this::addProofLog);
        s.route("DELETE", api + "proofLogs", this::deleteProofLog);
        s.route("GET", api + "proofLogs/waitSolveCount", r -> count(waiting(
                ids(leaves(catalog(r.param("catalogId")))), user(r.param("userId")).userId)));
        s.route("GET", api + "errorManages/questionId", this::errorQuestions);
        s.route("GET", api + "menuPower/userId/([^/]+)", r -> menus(user(r.group(1))));
        s.route("POST", api + "menuPower", this::addMenuPower);
        s.route("POST", api + "writeQuestionDetail", this::writeDetail);
        s.route("POST", api + "writeQuestionDetail/teacherId", this::queryDetails);
        s.route("DELETE", api + "writeQuestionDetail/teacherId/([^/]+)", this::deleteDetails);
        s.route("GET", api + "questionSpotCheck/catalogPlan/bookId/([^/]+)", r -> spotCheckPlan(book(r.group(1)), false));
        s.route("GET", api + "questionSpotCheck/bookId/([^/]+)", r -> spotCheckPlan(book(r.group(1)), true));
        s.route("GET", api + "questionSpotCheck/catalogId/([^/]+)", r -> spotChecked(catalog(r.group(1))));
        s.route("POST", api + "questionSpotCheck", this::spotCheck);
    }

    // ---- books, catalogs, questions ----

    private Object coachBooks(Request r) {
        String user = user(r.param("userId")).userId;
        String name = r.param("bookName", "").toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (Book b : books) {
            if (!b.coachUserIds.contains(user) || !b.bookName.toLowerCase().contains(name)) continue;
            List<String> ids = ids(leaves(b.catalogs));
            int proofed = 0;
            for (String id : ids) {
                for (JsonObject log : proofLogs) {
                    if (str(log, "questionId").equals(id)) {
                        proofed++;
                        break;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("bookId", b.bookId);
            o.addProperty("bookName", b.bookName);
            o.addProperty("totalCount", ids.size());
            o.addProperty("proofProgress", ids.isEmpty() ? 0 : 100 * proofed / ids.size());
            o.addProperty("inputProgress", b.inputProgress);
            o.addProperty("publishStatus", b.publishStatus);
            o.addProperty("userWaitProofCount", waiting(ids, user));
            out.add(o);
        }
        return page(out, r.number("page", "1"), r.number("size", "20"), "myCoachResponseDTOList");
    }

    private Object bookCatalogs(Request r) {
        String user = user(r.param("userId")).userId;
        Book book = book(r.param("bookId"));
        if (!book.coachUserIds.contains(user)) throw new HttpError(403, "user " + user + " does not coach book " + book.bookId);
        JsonArray out = new JsonArray();
        for (Catalog c : catalogs.values()) {
            if (!c.bookId.equals(book.bookId)) continue;
            List<String> ids = ids(leaves(c));
            JsonObject o = new JsonObject();
            o.addProperty("catalogId", c.catalogId);
            o.addProperty("parentCatalogId", c.parentCatalogId);
            o.addProperty("catalogName", c.catalogName);
            o.addProperty("publishStatus", publishStatus(c));
            o.addProperty("totalCount", ids.size());
            o.addProperty("userWaitProofCount", waiting(ids, user));
            out.add(o);
        }
        return out;
    }

    private Object catalogQuestions(Request r) {
        String user = user(r.param("userId")).userId;
        List<JsonObject> beans = beans(leaves(catalog(r.param("catalogId"))), user);
        long orderType = r.number("orderType", "1"), proofStatus = r.number("proofStatus", "1");
        if (orderType < 0 || orderType > 2) throw new HttpError(400, "orderType must be 0, 1 or 2");
        if (proofStatus != 1 && proofStatus != 2) throw new HttpError(400, "proofStatus must be 1 (all) or 2 (waiting)");
        if (proofStatus == 2) beans = filter(beans, b -> b.get("proofResultType").getAsInt() == 0);
        if (orderType == 0) { // by question type; 1 and 2 keep the catalog's order
            beans.sort(Comparator.comparingInt(b -> question(str(b, "questionId")).get("questionUserType").getAsInt()));
        }
        for (int i = 0; i < beans.size(); i++) beans.get(i).addProperty("index", i);
        return page(beans, r.number("page", "1"), r.number("size", "20"), "proofQuestionsResponseList");
    }

    /** The waiting questions of the queued books and chapters, after lastQuestionId. */
    private Object queuedQuestions(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        String user = user(str(body, "userId")).userId;
        List<Catalog> leaves = new ArrayList<>();
        for (JsonElement e : array(body, "bookIdAndCatalogIdRequestList")) {
            String catalogId = str(e.getAsJsonObject(), "catalogId");
            for (Catalog leaf : catalogId.isEmpty() ? leaves(book(str(e.getAsJsonObject(), "bookId")).catalogs) : leaves(catalog(catalogId))) {
                if (!leaves.contains(leaf)) leaves.add(leaf);
            }
        }
        return cursor(beans(leaves, user), b -> b.get("proofResultType").getAsInt() == 0, str(body, "lastQuestionId"),
                num(body, "size", 20), "proofQuestionsResponseList", b -> b);
    }

    /** The questions asked for, in that order, each followed by its sub-questions when needSonQuestion. */
    private Object questionContents(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        boolean needSons = flag(body, "needSonQuestion"), needUrl = flag(body, "needUrl");
        JsonArray out = new JsonArray();
        for (JsonElement id : array(body, "questionIdList")) {
            JsonObject q = question(id.getAsString());
            out.add(urls(q.deepCopy(), needUrl, r));
            if (!needSons || str(q, "sonQuestionIds").isEmpty()) continue;
            for (String son : str(q, "sonQuestionIds").split(",")) out.add(urls(question(son).deepCopy(), needUrl, r));
        }
        return out;
    }

    /** Makes the file paths ("...Url": "/...") absolute on this server, or leaves them out. */
    private static JsonElement urls(JsonElement e, boolean needUrl, Request r) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) urls(item, needUrl, r);
        } else if (e.isJsonObject()) {
            Iterator<Map.Entry<String, JsonElement>> it = e.getAsJsonObject().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, JsonElement> p = it.next();
                boolean path = p.getKey().endsWith("Url") && p.getValue().isJsonPrimitive() && p.getValue().getAsString().startsWith("/");
                if (path && !needUrl) it.remove();
                else if (path) p.setValue(new JsonPrimitive(r.base() + p.getValue().getAsString()));
                else if (p.getKey().equals("stemContent")) p.setValue(new JsonPrimitive(p.getValue().getAsString().replace("src=\"/", "src=\"" + r.base() + "/")));
                else urls(p.getValue(), needUrl, r);
            }
        }
        return e;
    }

    /** The question-type dictionary entries changed after childrenUpdateTime. */
    private Object userTypes(Request r) {
        long after = r.number("childrenUpdateTime", "0");
        return filter(userTypes, t -> t.get("modifyTime").getAsLong() > after);
    }

    private Object repeats(Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement id : array(r.json().getAsJsonObject(), "questionIdList")) {
            question(id.getAsString());
            int listedBy = 0;
            for (Book b : books) if (ids(leaves(b.catalogs)).contains(id.getAsString())) listedBy++;
            if (listedBy > 1) out.add(id);
        }
        JsonObject o = new JsonObject();
        o.add("questionIdList", out);
        return o;
    }

    private Object errorQuestions(Request r) {
        long begin = r.number("beginTime", "0"), end = r.number("endTime", String.valueOf(Long.MAX_VALUE));
        String stem = r.param("stemContent", "");
        return cursor(errorReports, e -> e.get("time").getAsLong() >= begin && e.get("time").getAsLong() <= end
                        && str(question(str(e, "questionId")), "stemContent").replaceAll("<[^>]*>", "").contains(stem),
                r.param("lastQuestionId", ""), r.number("size", "20"), "questionIdList", e -> e.get("questionId"));
    }

    // ---- proofing records ----

    private Object addProofLog(Request r) {
        JsonObject log = r.json().getAsJsonObject();
        String user = user(str(log, "proofReader")).userId, id = str(question(str(log, "questionId")), "questionId");
        catalog(str(log, "catalogId"));
        if (!Arrays.asList("1", "2").contains(str(log, "proofResultType"))) {
            throw new HttpError(400, "proofResultType must be \"1\" (pass) or \"2\" (error)");
        }
        boolean proofedByOthers = false;
        for (Iterator<JsonObject> it = proofLogs.iterator(); it.hasNext(); ) {
            JsonObject old = it.next();
            if (!str(old, "questionId").equals(id)) continue;
            if (str(old, "proofReader").equals(user)) it.remove();
            else proofedByOthers = true;
        }
        proofLogs.add(log);
        JsonObject o = new JsonObject();
        o.addProperty("resultType", proofedByOthers ? 2 : 1); // 2: proofed before by someone else, so not counted
        return o;
    }

    private Object deleteProofLog(Request r) {
        String id = r.param("questionId"), user = user(r.param("userId")).userId;
        if (!proofLogs.removeIf(l -> str(l, "questionId").equals(id) && str(l, "proofReader").equals(user))) {
            throw new HttpError(404, "user " + user + " has no proof log on question " + id);
        }
        return count(1);
    }

    private Object proofInfos(Request r) {
        String catalogId = catalog(r.param("catalogId")).catalogId, user = user(r.param("userId")).userId, type = r.param("type");
        return urls(GSON.toJsonTree(filter(proofInfos, i -> str(i, "catalogId").equals(catalogId) && str(i, "userId").equals(user)
                && str(i, "type").equals(type))).deepCopy(), true, r);
    }

    private Object saveProofInfos(Request r) {
        JsonArray list = array(r.json().getAsJsonObject(), "proofInfoRequestList");
        for (JsonElement e : list) {
            JsonObject info = e.getAsJsonObject();
            user(str(info, "userId"));
            question(str(info, "questionId"));
            if (str(info, "infoUrl").isEmpty()) throw new HttpError(400, "infoUrl is empty");
            proofInfos.removeIf(old -> same(old, info, "type", "catalogId", "questionId", "userId"));
            proofInfos.add(info);
        }
        return count(list.size());
    }

    private static Object menus(User user) {
        JsonObject o = new JsonObject();
        o.add("menuIdList", GSON.toJsonTree(user.menuIdList));
        return o;
    }

    private Object addMenuPower(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        User user = user(str(body, "userId"));
        if (str(body, "menuId").isEmpty()) throw new HttpError(400, "menuId is missing");
        if (!user.menuIdList.contains(str(body, "menuId"))) user.menuIdList.add(str(body, "menuId"));
        return menus(user);
    }

    // ---- per-student question details ----

    private Object writeDetail(Request r) {
        JsonObject detail = r.json().getAsJsonObject();
        user(str(detail, "teacherId"));
        question(str(detail, "questionId"));
        if (num(detail, "studentId", -1) < 0) throw new HttpError(400, "studentId is missing or not a student's");
        details.removeIf(old -> same(old, detail, "teacherId", "studentId", "questionId"));
        details.add(detail);
        return detail;
    }

    private Object queryDetails(Request r) {
        JsonObject query = r.json().getAsJsonObject();
        String teacher = user(str(query, "teacherId")).userId;
        List<String> questionIds = strings(query, "questionIdList"), studentIds = strings(query, "studentIdList");
        return filter(details, d -> str(d, "teacherId").equals(teacher)
                && (questionIds.isEmpty() || questionIds.contains(str(d, "questionId")) || questionIds.contains(str(d, "parentQuestionId")))
                && (studentIds.isEmpty() || studentIds.contains(str(d, "studentId"))));
    }

    private Object deleteDetails(Request r) throws Exception {
        String teacher = user(r.group(1)).userId, student = r.param("studentId");
        int before = details.size();
        details.removeIf(d -> str(d, "teacherId").equals(teacher) && str(d, "studentId").equals(student));
        return count(before - details.size());
    }

    // ---- spot checks ----

    /** The book's planned catalogs: their state (2 waiting, 3 done), or how many questions are checked. */
    private Object spotCheckPlan(Book book, boolean counts) {
        JsonArray out = new JsonArray();
        for (String id : spotCheckPlan) {
            Catalog c = catalog(id);
            if (c.bookId.equals(book.bookId)) out.add(counts ? spotCheckCount(c) : spotCheckState(c));
        }
        return out;
    }

    private JsonObject spotCheckState(Catalog c) {
        JsonObject o = new JsonObject();
        o.addProperty("bookId", c.bookId);
        o.addProperty("catalogId", c.catalogId);
        o.addProperty("catalogStatus", spotChecked(c).size() < ids(leaves(c)).size() ? 2 : 3);
        return o;
    }

    private JsonObject spotCheckCount(Catalog c) {
        JsonObject o = new JsonObject();
        o.addProperty("catalogId", c.catalogId);
        o.addProperty("count", spotChecked(c).size());
        return o;
    }

    private JsonArray spotChecked(Catalog c) {
        JsonArray ids = new JsonArray();
        for (JsonObject check : spotChecks) if (str(check, "catalogId").equals(c.catalogId)) ids.add(check.get("questionId"));
        return ids;
    }

    private Object spotCheck(Request r) {
        JsonObject check = r.json().getAsJsonObject();
        user(str(check, "userId"));
        Catalog c = catalog(str(check, "catalogId"));
        if (!spotCheckPlan.contains(c.catalogId)) throw new HttpError(400, "catalog " + c.catalogId + " has no spot check planned");
        if (!ids(leaves(c)).contains(str(check, "questionId"))) {
            throw new HttpError(400, "question " + str(check, "questionId") + " is not in catalog " + c.catalogId);
        }
        spotChecks.removeIf(old -> same(old, check, "catalogId", "questionId"));
        if (num(check, "spotCheckStatus", 0) == 1) spotChecks.add(check); // any other status takes the check back
        return spotCheckState(c);
    }

    // ---- lookups and helpers ----

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw new HttpError(404, "unknown user " + id);
        return u;
    }

    private Book book(String id) {
        for (Book b : books) if (b.bookId.equals(id)) return b;
        throw new HttpError(404, "unknown book " + id);
    }

    private Catalog catalog(String id) {
        Catalog c = catalogs.get(id);
        if (c == null) throw new HttpError(404, "unknown catalog " + id);
        return c;
    }

    private JsonObject question(String id) {
        JsonObject q = questions.get(id);
        if (q == null) throw new HttpError(404, "unknown question " + id);
        return q;
    }

    private static List<Catalog> leaves(Catalog c) {
        return leaves(Collections.singletonList(c));
    }

    private static List<Catalog> leaves(List<Catalog> level) {
        List<Catalog> out = new ArrayList<>();
        for (Catalog c : level) {
            if (c.sons.isEmpty()) out.add(c);
            else out.addAll(leaves(c.sons));
        }
        return out;
    }

    private static List<String> ids(List<Catalog> leaves) {
        List<String> ids = new ArrayList<>();
        for (Catalog leaf : leaves) ids.addAll(leaf.questionIds);
        return ids;
    }

    private static int publishStatus(Catalog c) {
        if (c.publishStatus != null || c.sons.isEmpty()) return c.publishStatus == null ? 0 : c.publishStatus;
        int min = Integer.MAX_VALUE;
        for (Catalog son : c.sons) min = Math.min(min, publishStatus(son));
        return min;
    }

    private JsonObject proofLog(String questionId, String user) {
        for (JsonObject log : proofLogs) {
            if (str(log, "questionId").equals(questionId) && str(log, "proofReader").equals(user)) return log;
        }
        return null;
    }

    private int waiting(List<String> ids, String user) {
        int n = 0;
        for (String id : ids) if (proofLog(id, user) == null) n++;
        return n;
    }

    /** One QuestionBean per question of the leaves, with the user's proof result. */
    private List<JsonObject> beans(List<Catalog> leaves, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (Catalog leaf : leaves) {
            for (String id : leaf.questionIds) {
                JsonObject q = question(id), log = proofLog(id, user), b = new JsonObject();
                b.addProperty("bookId", leaf.bookId);
                b.addProperty("catalogId", leaf.catalogId);
                b.addProperty("questionId", id);
                b.addProperty("sourceBookId", str(q, "sourceBookId"));
                for (JsonObject t : userTypes) {
                    if (t.get("questionUserTypeCode").equals(q.get("questionUserType"))) b.add("questionUserTypeName", t.get("questionUserTypeName"));
                }
                b.addProperty("proofResultType", log == null ? 0 : Integer.parseInt(str(log, "proofResultType")));
                b.addProperty("wrongReasonType", log == null ? "" : str(log, "wrongReasonType"));
                out.add(b);
            }
        }
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> all, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) if (keep.test(o)) out.add(o);
        return out;
    }

    private static JsonObject page(List<JsonObject> all, long page, long size, String listName) {
        if (page < 1 || size < 1) throw new HttpError(400, "page and size must be at least 1");
        JsonArray list = new JsonArray();
        for (long i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get((int) i));
        return totals(all.size(), size, listName, list);
    }

    /** The next size items that pass keep, after the one whose questionId is lastId ("" = from the start). */
    private static JsonObject cursor(List<JsonObject> all, Predicate<JsonObject> keep, String lastId, long size,
                                     String listName, Function<JsonObject, JsonElement> item) {
        if (size < 1) throw new HttpError(400, "size must be at least 1");
        int start = 0;
        if (!lastId.isEmpty()) {
            while (start < all.size() && !str(all.get(start), "questionId").equals(lastId)) start++;
            if (start == all.size()) throw new HttpError(400, "lastQuestionId " + lastId + " is not in the list");
            start++;
        }
        JsonArray list = new JsonArray();
        int total = 0;
        for (int i = 0; i < all.size(); i++) {
            if (!keep.test(all.get(i))) continue;
            total++;
            if (i >= start && list.size() < size) list.add(item.apply(all.get(i)));
        }
        return totals(total, size, listName, list);
    }

    private static JsonObject totals(int total, long size, String listName, JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("totalPage", (total + size - 1) / size);
        o.addProperty("totalCount", total);
        o.add(listName, list);
        return o;
    }

    private static JsonObject count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String name, long defaultValue) {
        return str(o, name).isEmpty() ? defaultValue : Long.parseLong(str(o, name));
    }

    private static boolean flag(JsonObject o, String name) {
        return str(o, name).isEmpty() || Boolean.parseBoolean(str(o, name)); // QuestionIdListRequest's defaults are true
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonArray()) throw new HttpError(400, name + " must be a JSON array");
        return e.getAsJsonArray();
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        if (o.get(name) != null && !o.get(name).isJsonNull()) for (JsonElement e : array(o, name)) out.add(e.getAsString());
        return out;
    }

    private static boolean same(JsonObject a, JsonObject b, String... keys) {
        for (String k : keys) if (!str(a, k).equals(str(b, k))) return false;
        return true;
    }
}
