/*
 * Part of the web API stand-in (see StubServer): an enrolled course's chapters with the user's
 * lecture statuses, the lecture and quiz screens' calls (status, notes, quiz questions and
 * grading), and the files that lectures link to.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class LectureActions {

    static void register(StubServer s) throws JSONException {
        // SUBSCRIBED_CURRICULUM: course_id, user_id
        s.actions.put("SUBSCRIBED_CURRICULUM", args -> {
            String userId = StubServer.arg(args, 1);
            JSONObject course = s.find("courses", "id", StubServer.arg(args, 0));
            JSONArray sections = course == null ? new JSONArray() : course.getJSONArray("sections");
            JSONArray result = new JSONArray();
            int order = 0, done = 0;
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.getJSONObject(i);
                JSONArray lectures = new JSONArray();
                for (int j = 0; j < section.getJSONArray("lectures").length(); j++) {
                    JSONObject lecture = section.getJSONArray("lectures").getJSONObject(j);
                    String status = status(s, userId, lecture.getString("id"));
                    if (status.equals("Restart")) done++;
                    lectures.put(lecture(s, section, lecture, status, ++order));
                }
                result.put(new JSONObject().put("section_name", section.getString("name")).put("lecture", lectures));
            }
            boolean completed = order > 0 && done == order;
            return StubServer.ok(result)
                    .put("course_percentage", String.valueOf(order == 0 ? 0 : done * 100 / order))
                    .put("course_completed", completed ? 1 : 0)
                    .put("certificate_url", completed ? s.image("certificate-" + course.getString("id") + "-" + userId) : "");
        });

        // STATUS_UPDATE: course_id, user_id, status ("1" completed, else started), lecture_id
        s.actions.put("STATUS_UPDATE", args -> {
            String userId = StubServer.arg(args, 1), lectureId = StubServer.arg(args, 3);
            JSONObject row = statusRow(s, userId, lectureId);
            if (row == null) {
                row = new JSONObject().put("user_id", userId).put("lecture_id", lectureId);
                s.table("lecture_status").put(row);
            }
            row.put("status", StubServer.arg(args, 2).equals("1") ? "Restart" : "Resume");
            return new JSONObject().put("status", "true");
        });

        // SAVE_NOTES: course_id, user_id, notes, lecture_id, section_id
        s.actions.put("SAVE_NOTES", args -> {
            s.table("notes").put(new JSONObject().put("id", s.nextId("notes"))
                    .put("course_id", StubServer.arg(args, 0)).put("user_id", StubServer.arg(args, 1))
                    .put("notes", StubServer.arg(args, 2)).put("lecture_id", StubServer.arg(args, 3))
                    .put("section_id", StubServer.arg(args, 4)));
            return new JSONObject().put("status", "true");
        });

        // DLD_NOTES: course_id, user_id, lecture_id
        s.actions.put("DLD_NOTES", args -> {
            JSONArray hints = new JSONArray();
            for (JSONObject note : notes(s, args.get(0), args.get(1), args.get(2))) {
                hints.put(new JSONObject().put("note_id", note.getString("id")).put("notes", note.getString("notes")));
            }
            return new JSONObject().put("status", "true").put("note_hint", hints)
                    .put("downloadable_notes", s.baseUrl() + "api-droid/notes.csv?course_id=" + args.get(0)
                            + "&user_id=" + args.get(1) + "&lecture_id=" + args.get(2));
        });

        // the notes of one lecture as CSV
        s.routes.put("/api-droid/notes.csv", (params, request) -> {
            StringBuilder csv = new StringBuilder("note_id,notes\n");
            for (JSONObject note : notes(s, params.get("course_id"), params.get("user_id"), params.get("lecture_id"))) {
                csv.append(note.getString("id")).append(",\"").append(note.getString("notes").replace("\"", "\"\"")).append("\"\n");
            }
            return csv.toString().getBytes(StandardCharsets.UTF_8);
        });

        // DELETE_NOTES: note_id, user_id
        s.actions.put("DELETE_NOTES", args -> {
            JSONArray rows = s.table("notes");
            for (int i = rows.length() - 1; i >= 0; i--) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("id").equals(args.get(0)) && row.getString("user_id").equals(args.get(1))) rows.remove(i);
            }
            return new JSONObject().put("status", "true");
        });

        // QUIZ_QUES: course_id, user_id, lecture_id
        s.actions.put("QUIZ_QUES", args -> {
            JSONArray questions = new JSONArray();
            JSONArray quiz = quiz(s, StubServer.arg(args, 0), StubServer.arg(args, 2));
            for (int i = 0; i < quiz.length(); i++) {
                JSONObject q = quiz.getJSONObject(i);
                JSONArray answers = new JSONArray();
                for (int j = 0; j < q.getJSONArray("answers").length(); j++) {
                    answers.put(new JSONObject().put("answer", q.getJSONArray("answers").getString(j)));
                }
                questions.put(new JSONObject().put("question_id", q.getInt("question_id")).put("question", q.getString("question"))
                        .put("question_type", q.getString("question_type")).put("answer", answers));
            }
            return StubServer.ok(new JSONObject().put("questions", questions));
        });

        // QUIZ_RESULT: course_id, user_id, lecture_id, question ids and answer codes ("12,15,")
        s.actions.put("QUIZ_RESULT", args -> {
            JSONArray quiz = quiz(s, StubServer.arg(args, 0), StubServer.arg(args, 2));
            String[] questionIds = StubServer.arg(args, 3).split(","), answers = StubServer.arg(args, 4).split(",");
            int score = 0;
            for (int i = 0; i < Math.min(questionIds.length, answers.length); i++) {
                for (int j = 0; j < quiz.length(); j++) {
                    JSONObject q = quiz.getJSONObject(j);
                    if (String.valueOf(q.getInt("question_id")).equals(questionIds[i])
                            && String.valueOf(q.getInt("correct")).equals(answers[i])) score++;
                }
            }
            return StubServer.ok(new JSONObject().put("score", String.valueOf(score)));
        });

        // the files that lectures link to: bytes of the listed size
        JSONArray files = s.table("files");
        for (int i = 0; i < files.length(); i++) {
            final JSONObject file = files.getJSONObject(i);
            s.routes.put("/" + file.getString("path"), (params, request) -> {
                byte[] bytes = new byte[file.getInt("size")];
                byte[] head = file.getString("path").getBytes(StandardCharsets.UTF_8);
                for (int b = 0; b < bytes.length; b++) bytes[b] = b < head.length ? head[b] : (byte) b;
                return bytes;
            });
        }
    }

    /** A lecture as the chapter list reads it. */
    static JSONObject lecture(StubServer s, JSONObject section, JSONObject lecture, String status, int order) throws JSONException {
        JSONArray resources = new JSONArray();
        JSONArray own = lecture.getJSONArray("resources");
        for (int i = 0; i < own.length(); i++) {
            JSONObject r = own.getJSONObject(i);
            resources.put(new JSONObject().put("link", address(s, r.getString("link")))
                    .put("file_name", r.getString("file_name")).put("is_link", r.getString("is_link")));
        }
        String youtubeId = lecture.optString("youtube_id");
        String youtubeFile = youtubeId.isEmpty() ? "" : address(s, "files/" + youtubeId + ".mp4");
        return new JSONObject()
                .put("lecture_name", lecture.getString("name"))
                .put("lecture_id", lecture.getString("id"))
                .put("section_id", section.getString("id"))
                .put("lecture_content", lecture.getString("content"))
                .put("video_duration/no_of_pages", lecture.getString("duration"))
                .put("type", lecture.getString("type").equals("quiz") ? "Quiz" : lecture.getString("type"))
                .put("url", address(s, lecture.getString("url")))
                .put("status", status)
                .put("lecture_order", "Lecture " + order)
                .put("youtube_id", youtubeId)
                .put("youtube_download_link", youtubeFile)
                .put("youtube_play_link", youtubeFile)
                .put("resources_array", resources);
    }

    /** A path of this server made whole; outside addresses stay as they are. */
    static String address(StubServer s, String link) {
        return link.isEmpty() || link.contains("://") ? link : s.baseUrl() + link;
    }

    static JSONObject statusRow(StubServer s, String userId, String lectureId) throws JSONException {
        JSONArray rows = s.table("lecture_status");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("user_id").equals(userId) && row.getString("lecture_id").equals(lectureId)) return row;
        }
        return null;
    }

    /** Restart (completed), Resume (started) or Start (not started). */
    static String status(StubServer s, String userId, String lectureId) throws JSONException {
        JSONObject row = statusRow(s, userId, lectureId);
        return row == null ? "Start" : row.getString("status");
    }

    static java.util.List<JSONObject> notes(StubServer s, String courseId, String userId, String lectureId) throws JSONException {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        JSONArray rows = s.table("notes");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("course_id").equals(courseId) && row.getString("user_id").equals(userId)
                    && row.getString("lecture_id").equals(lectureId)) out.add(row);
        }
        return out;
    }

    /** The questions of a quiz lecture (with their answer key), or none. */
    static JSONArray quiz(StubServer s, String courseId, String lectureId) throws JSONException {
        JSONObject course = s.find("courses", "id", courseId);
        JSONArray sections = course == null ? new JSONArray() : course.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONArray lectures = sections.getJSONObject(i).getJSONArray("lectures");
            for (int j = 0; j < lectures.length(); j++) {
                JSONObject lecture = lectures.getJSONObject(j);
                if (lecture.getString("id").equals(lectureId)) return lecture.optJSONArray("quiz") == null ? new JSONArray() : lecture.getJSONArray("quiz");
            }
        }
        return new JSONArray();
    }
}
