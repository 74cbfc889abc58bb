package app.course;

import android.net.Uri;

import app.common.AppConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named server action with its values in order. It goes to AppConfig.actionUrl as
 * action=NAME&amp;arg0=..&amp;arg1=..: in the query for GET, as the form body for POST (requestType 1).
 */
public class ActionApiRequest extends CourseRequestBase {
    public final String action;
    public final String[] values;

    public ActionApiRequest(String action, String... values) {
        this.action = action;
        this.values = values;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", action);
        for (int i = 0; i < values.length; i++) {
            params.put("arg" + i, values[i] == null ? "" : values[i]);
        }
        return params;
    }

    @Override
    public String getUrl() {
        if (requestType == 1) return AppConfig.actionUrl;
        Uri.Builder builder = Uri.parse(AppConfig.actionUrl).buildUpon();
        for (Map.Entry<String, String> e : getParams().entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
